package jp.valrevio.api.listener;

import java.util.List;

import jp.valrevio.api.model.Product;

/**
 * ZEROAP API アプリ内課金用プロダクト取得リスナ
 *
 *
 */
public class OnGetInAppProductsListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param list product list which was returned from the server
	 */
	public void onSuccess(List<Product> list) {}
}
