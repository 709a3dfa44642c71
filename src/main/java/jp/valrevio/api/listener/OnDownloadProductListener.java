package jp.valrevio.api.listener;

import java.io.InputStream;

import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

/**
 * ZEROAP プロダクトダウンロード用リスナ
 *
 *
 */
public class OnDownloadProductListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param is InputStream from the endpoint of server
	 */
	public void onSuccess(InputStream is) {}
	
	/**
	 * Called when the request was successful
	 *
	 * @param user User from the endpoint of server
	 * @param product Product from the endpoint of server
	 */
	public void onSuccess(User user, Product product) {}
}
