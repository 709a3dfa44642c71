/*
 * Collects action and extra name constants for Intents, each prefixed with the app package. The
 * private constructor keeps the class from being instantiated.
 */
package jp.valrevio.alarm.model;

public abstract class Intents {

	/**
	 * Throws even when called through reflection, because the class only holds static constants.
	 */
	private Intents() {
		throw new UnsupportedOperationException();
	}

	public static final String ACTION_BODY_MOTION = "jp.valrevio.alarm.action.BODY_MOTION";

	public static final String ACTION_SLEEP_DEPTH = "jp.valrevio.alarm.action.SLEEP_DEPTH";

	public static final String EXTRA_BODY_MOTION_DATA = "jp.valrevio.alarm.extra.BODY_MOTION";

	public static final String EXTRA_SLEEP_DEPTH_DATA = "jp.valrevio.alarm.extra.SLEEP_DEPTH";

	public static final String ACTION_CANCEL_MORNING_ALARM = "jp.valrevio.alarm.action.CANCEL_MORNING_ALARM";

	public static final String EXTRA_CHAIN_TO_MORNING_KEY = "jp.valrevio.alarm.extra.CHAIN_TO_MORNING_KEY";

	/**
	 * Unlike the other actions, this value repeats the ACTION_ prefix inside the string itself.
	 */
	public static final String ACTION_MOTION_DETECTED = "jp.valrevio.alarm.action.ACTION_MOTION_DETECTED";

}
