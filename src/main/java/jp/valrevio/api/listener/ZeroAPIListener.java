package jp.valrevio.api.listener;

/**
 * ZEROAP API リスナ基底クラス
 *
 *
 */
public class ZeroAPIListener {

	/**
	 * Called when the request starts
	 */
	public void onStart() {}

	/**
	 * Called when the request finished
	 */
	public void onFinish() {}

	/**
	 * Called when the request was unsuccessful
	 *
	 * @param errorCode the error code
	 * @param errorResponse the error response
	 */
	public void onFailure(int errorCode, String errorResponse) {}
}
