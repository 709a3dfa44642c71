package jp.co.tordalix.app.link.net.listener;

/**
 * APIの主な処理を扱うリスナークラス
 *
 */
public class AppLinkNetAPIListener {
	// 接続開始時に呼ばれる
	public void onStart() {
		// Override me!
	}
	// 上手く行かなかった場合に呼ばれる
	public void onFailure(int statusCode, String responseString) {
		// Override me!
	}
	// 接続完了時に呼ばれる
	public void onFinish() {
		// Override me!
	}
}
