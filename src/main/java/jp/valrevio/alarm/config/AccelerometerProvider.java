/*
 * Builds the accelerometer the app uses, depending on whether the device reports an accelerometer
 * sensor. When it does, raw sensor readings are wrapped by a recording layer and then a filtering
 * layer, so listeners of the returned object get filtered values from the recorder's output.
 * Otherwise a shared do-nothing instance is returned. All collaborators arrive by field injection,
 * so get() works only after the injector has filled them.
 */
package jp.valrevio.alarm.config;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Accelerometer;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.impl.FilteredAccelerometer;
import jp.valrevio.alarm.model.impl.RawAccelerometer;
import jp.valrevio.alarm.model.impl.RecordingAccelerometer;

/**
 * {@link Accelerometer}を返す
 */
public class AccelerometerProvider implements Provider<Accelerometer> {

    /**
     * Listener calls are ignored, so callers need no null check on devices without the sensor, and
     * one instance serves every call.
     */
    private static final Accelerometer sNullAccelerometer = new Accelerometer() {
        @Override
        public void registerListener(AccelerometerListener listener) {
        }

        @Override
        public void unregisterListener(AccelerometerListener listener) {
        }
    };

    @Inject
    private SensorManager mSensorManager;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private SystemSettings mSystemSettings;

    @Inject
    @ContextScoped
    private Context mContext;

    @Inject
    @Named("FilteredAccelerometer_FILTERING_FACTOR")
    private float mFilteringFactor;

    @Override
    public Accelerometer get() {
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            RawAccelerometer rawAccelerometer = new RawAccelerometer(mSensorManager);

            RecordingAccelerometer recordingAccelerometer = new RecordingAccelerometer(mContext,
                            mAppSettings, mSystemSettings, rawAccelerometer);

            return new FilteredAccelerometer(recordingAccelerometer, mFilteringFactor);
        } else {
            return sNullAccelerometer;
        }
    }
}
