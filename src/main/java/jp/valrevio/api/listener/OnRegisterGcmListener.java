package jp.valrevio.api.listener;

/**
 * ZEROAP API GCM登録用リスナ
 *
 *
 */
public class OnRegisterGcmListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 */
	public void onSuccess() {}
}
