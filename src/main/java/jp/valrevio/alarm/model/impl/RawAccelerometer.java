/*
 * Adapts the device's default accelerometer to AccelerometerListener callbacks. Each registered
 * listener gets its own SensorEventListener wrapper, which is registered with SensorManager at
 * game rate and kept in a map so unregisterListener can find and remove it. The wrapper forwards
 * the x, y and z values of each event. Both the map's keys and the wrapper's reference to the
 * listener are weak, so neither keeps a listener alive once its owner drops it.
 */
package jp.valrevio.alarm.model.impl;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import jp.valrevio.alarm.model.Accelerometer;

public class RawAccelerometer implements Accelerometer {
    private static final int DEFAULT_RATE = SensorManager.SENSOR_DELAY_GAME;
    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    private final WeakHashMap<AccelerometerListener, SensorEventListener> mListeners;
    private int mSensorRate;

    public RawAccelerometer(SensorManager sensorManager) {
        mSensorRate = DEFAULT_RATE;
        mSensorManager = sensorManager;
        // getDefaultSensor returns null on a device without an accelerometer.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mListeners = new WeakHashMap<AccelerometerListener, SensorEventListener>();
    }

    public void registerListener(AccelerometerListener listener) {
        synchronized (mListeners) {
            SensorEventListener sensorListener = new DelegatingSensorEventListener(listener);
            // Registering the same listener again replaces its map entry with the new wrapper.
            mListeners.put(listener, sensorListener);
            mSensorManager.registerListener(sensorListener, mAccelerometer, mSensorRate);
        }
    }

    public void unregisterListener(AccelerometerListener listener) {
        synchronized (mListeners) {
            SensorEventListener sensorListener = mListeners.remove(listener);
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    private static final class DelegatingSensorEventListener
            implements SensorEventListener {
        private final Reference<AccelerometerListener> mDelegate;

        public DelegatingSensorEventListener(AccelerometerListener listener) {
            mDelegate = new WeakReference<AccelerometerListener>(listener);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            AccelerometerListener delegate = mDelegate.get();
            // After the listener has been garbage collected, the wrapper ignores events.
            if (delegate == null) {
                return;
            }
            dispatchSensorChange(delegate, event);
        }

        private void dispatchSensorChange(AccelerometerListener delegate,
                                          SensorEvent event) {
            float[] values = event.values;
            // For TYPE_ACCELEROMETER, values 0 to 2 are acceleration along the device's x, y and z
            // axes in m/s², gravity included.
            delegate.onAccelerometer(values[0], values[1], values[2]);
        }
    }
}
