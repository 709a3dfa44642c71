package jp.valrevio.alarm.model;

/**
 * Keeps the sleep-session lifecycle and the sleep-depth records, and deletes a recorded session by its id.
 */
public interface SleepDepthDataStore {
	void startSleeping();
	void cancelSleeping();
	void finishSleeping();
	SleepDepth updateSleepDepth(BodyMotion bodyMotion);
	float regulateSleepDepth(SleepDepth sleepDepth);
	void delete(long sleepId);
}
