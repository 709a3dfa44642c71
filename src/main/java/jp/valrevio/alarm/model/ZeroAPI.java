/*
 * Declares a callback-style client. Every request takes a listener from jp.valrevio.api.listener
 * and returns void, so results can only come back through that listener. Most calls take the
 * listener first, followed by any string argument.
 */
package jp.valrevio.alarm.model;

import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnCheckMessageListener;
import jp.valrevio.api.listener.OnCreateUserListener;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.listener.OnGetHelpListener;
import jp.valrevio.api.listener.OnGetInAppProductsListener;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.listener.OnRegisterGcmListener;
import jp.valrevio.api.listener.OnShowUserListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.listener.OnUnregisterGcmListener;
import jp.valrevio.api.listener.OnVerifySignatureListener;

public interface ZeroAPI {

	/**
	 * Takes an OAuth consumer key and secret pair, and has no listener, so this call reports
	 * nothing back.
	 */
	void setOAuthConsumer(String consumerKey, String consumerSecret);

	void createUser(OnCreateUserListener listener);

	void showUser(OnShowUserListener listener, String userId);

	void unlockProduct(OnUnlockProductListener listener, String userId);

	void getInitData(OnGetInitDataListener listener);

	void checkLockStatus(OnCheckLockStatusListener listener, String productKey);

	void downloadProduct(OnDownloadProductListener listener, String productKey);

	void getHelp(OnGetHelpListener listener);

	void getInAppProducts(OnGetInAppProductsListener listener);

	/**
	 * Takes a registration id, while unregisterGcm takes only its listener.
	 */
	void registerGcm(OnRegisterGcmListener listener, String registrationId);

	void unregisterGcm(OnUnregisterGcmListener listener);

	void checkMessage(OnCheckMessageListener listener);

	/**
	 * Passes the receipt id, device mode and signature as three separate strings in that order,
	 * after the listener.
	 */
	void verifySignature(OnVerifySignatureListener listener, String receiptId,
						 String deviceMode, String signature);

}
