package jp.valrevio.api.listener;

/**
 * ZEROAP API へルプ取得リスナ
 *
 *
 */
public class OnGetHelpListener extends ZeroAPIListener {

	/**
	 * Called when the request was successful
	 *
	 * @param message The message was returned from the server
	 */
	public void onSuccess(String message) {
	}
}
