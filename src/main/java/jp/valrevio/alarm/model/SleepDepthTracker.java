/*
 * Declares paired startTrack and stopTrack calls, the same shape as BodyMotionTracker.
 */
package jp.valrevio.alarm.model;

public interface SleepDepthTracker {
	void startTrack();
	void stopTrack();
}
