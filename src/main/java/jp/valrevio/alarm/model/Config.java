package jp.valrevio.alarm.model;

/**
 * Holds push messaging configuration constants.
 */
public abstract class Config {

	/** GCM server URL */
	public final static String GCM_SERVER_URL = "dummy";

	/** GCM Sender ID */
	public final static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

}
