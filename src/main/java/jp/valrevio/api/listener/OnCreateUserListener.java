package jp.valrevio.api.listener;

import jp.valrevio.api.model.User;

/**
 * ZEROAP API ユーザ作成用リスナ
 *
 *
 */
public class OnCreateUserListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param user User from the endpoint of server
	 */
	public void onSuccess(User user) {}
}
