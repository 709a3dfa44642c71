package jp.valrevio.api.listener;

import jp.valrevio.api.model.User;

/**
 * ZEROAP API 購入レシート検証用リスナ
 *
 *
 */
public class OnVerifySignatureListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param user User from the endpoint of server
	 */
	public void onSuccess(User user) {}
}
