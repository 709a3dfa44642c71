package jp.valrevio.api.listener;

/**
 * ZEROAP API GCM登録解除用リスナ
 *
 *
 */
public class OnUnregisterGcmListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 */
	public void onSuccess() {}
}
