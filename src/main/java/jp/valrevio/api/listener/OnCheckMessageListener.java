package jp.valrevio.api.listener;

/**
 * ZEROAP お知らせ取得API用リスナ
 *
 *
 */
public class OnCheckMessageListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param message The message was returned from the server
	 */
	public void onSuccess(String message) {}
}
