package jp.valrevio.alarm.model;

/**
 * Declares device queries and clocks: vibration preview, cable state, brand, model, time zone and
 * OS version.
 */
public interface SystemSettings {
	void previewVibration();

	boolean isCableConnected();

	String getBrand();

	String getModel();

	String getCurrentTimeZoneId();

	String getOsVersion();

	long currentTimeMillis();

	long elapsedRealtime();
}
