/*
 * Records x, y, z samples; resetCount returns a float, while count returns an int.
 */
package jp.valrevio.alarm.model;

public interface BodyMotionCounter {
	boolean recordBodyMotion(float x, float y, float z);
	int count();
	float resetCount();
}
