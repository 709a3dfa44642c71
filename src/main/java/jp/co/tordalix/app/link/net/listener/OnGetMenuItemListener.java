package jp.co.tordalix.app.link.net.listener;

import java.util.List;

import jp.co.tordalix.app.link.net.model.MenuItem;

/**
 * メニューを取得した際のリスナークラス
 *
 */
public class OnGetMenuItemListener extends AppLinkNetAPIListener {
	// 成功時に呼ばれる
	public void onSuccess(List<MenuItem> items) {
		// Override me!
	}
}
