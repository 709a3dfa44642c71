/*
 * Declares a source that delivers x, y, z float readings to registered listeners.
 */
package jp.valrevio.alarm.model;

public interface Accelerometer {

	public interface AccelerometerListener {

		void onAccelerometer(float x, float y, float z);

	}

	void registerListener(AccelerometerListener listener);

	void unregisterListener(AccelerometerListener listener);
}
