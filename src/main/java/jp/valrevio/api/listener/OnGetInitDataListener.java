package jp.valrevio.api.listener;

import jp.valrevio.api.model.InitData;

/**
 * ZEROAP API 初期化データ取得用リスナ
 *
 *
 */
public class OnGetInitDataListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param data InitData from the endpoint of server
	 */
	public void onSuccess(InitData data) {}
}
