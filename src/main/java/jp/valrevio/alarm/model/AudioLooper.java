/*
 * Declares looped playback of a Content; startLoop reports success as a boolean.
 */
package jp.valrevio.alarm.model;

public interface AudioLooper {
	boolean startLoop(Content content);
	void stopLoop();
}
