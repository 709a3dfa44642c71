/*
 * Declares paired startReceive and stopReceive calls with no arguments or results.
 */
package jp.valrevio.alarm.model;

public interface SleepDepthReceiver {
	void startReceive();
	void stopReceive();
}
