package jp.valrevio.alarm.model;

/**
 * Keeps the sleep-session lifecycle and the sleep-depth records, and deletes records by threshold.
 */
public interface SleepDepthDataStore {
	void startSleeping();
	void cancelSleeping();
	void finishSleeping();
	SleepDepth updateSleepDepth(BodyMotion sleepDepth);
	float regulateSleepDepth(SleepDepth sleepDepth);
	void delete(long threshold);
}
