package jp.valrevio.api.listener;

import jp.valrevio.api.model.LockStatus;

/**
 * ZEROAP API ロック状態確認用リスナ
 *
 *
 */
public class OnCheckLockStatusListener extends ZeroAPIListener {
	/**
	 * Called when the request was successful
	 *
	 * @param status LockStatus from the endpoint of server
	 */
	public void onSuccess(LockStatus status) {}
}
