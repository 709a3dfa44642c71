/*
 * Declares paired startTrack and stopTrack calls with no arguments or results.
 */
package jp.valrevio.alarm.model;

public interface BodyMotionTracker {
	void startTrack();
	void stopTrack();
}
