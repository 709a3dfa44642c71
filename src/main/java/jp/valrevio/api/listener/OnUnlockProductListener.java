package jp.valrevio.api.listener;

import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

/**
 * ZEROAP API プロダクトアンロック用リスナ
 *
 *
 */
public class OnUnlockProductListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param user User from the endpoint of server
	 * @param product Product from the endpoint of server
	 */
	public void onSuccess(User user, Product product) {}

	/**
	 * Called when the server refuses the unlock (HTTP 403) because the user's points are not enough
	 *
	 * @param user User from the endpoint of server
	 * @param product Product from the endpoint of server
	 */
	public void onEnoughPoint(User user, Product product) {}
}
