/*
 * Wraps another Accelerometer, appending each reading to a per-sleep file before passing it on to
 * its own listeners. It subscribes to the wrapped accelerometer only while it has at least one
 * listener: the first registration attaches it, and the removal that empties the list detaches it.
 * Each reading becomes a fixed-size binary record, and a write failure is logged without stopping
 * delivery.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Lists;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jp.valrevio.alarm.model.Accelerometer;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.SystemSettings;

public class RecordingAccelerometer
        implements Accelerometer, Accelerometer.AccelerometerListener {
    private static final String TAG = "RecordingAccelerometer";

    private final Accelerometer mAccelerometer;
    private final Context mContext;
    private final List<AccelerometerListener> mListeners;
    private final AppSettings mAppSettings;
    private final SystemSettings mSystemSettings;

    public RecordingAccelerometer(Context context, AppSettings appSettings,
                                  SystemSettings systemSettings,
                                  Accelerometer accelerometer) {
        mAccelerometer = accelerometer;
        mContext = context;
        mAppSettings = appSettings;
        mSystemSettings = systemSettings;
        mListeners = Lists.newArrayList();
    }

    public void registerListener(AccelerometerListener listener) {
        synchronized (mListeners) {
            // An empty list means this is not yet subscribed; duplicates are kept, so a listener
            // added twice is called twice per reading.
            if (mListeners.size() == 0) {
                mAccelerometer.registerListener(this);
            }
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AccelerometerListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
            // Removing a listener that was never added while the list is empty still unregisters
            // this from the wrapped accelerometer.
            if (mListeners.size() == 0) {
                mAccelerometer.unregisterListener(this);
            }
        }
    }

    @Override
    public void onAccelerometer(float x, float y, float z) {
        // Recorded before and outside the lock; I/O errors are caught inside, so delivery goes
        // ahead either way.
        recordValues(x, y, z);
        // The lock is held while dispatching, and the loop runs over a copy, so a listener may
        // unregister itself from its callback.
        synchronized (mListeners) {
            for (AccelerometerListener listener : Lists.newArrayList(mListeners)) {
                listener.onAccelerometer(x, y, z);
            }
        }
    }

    private void recordValues(float x, float y, float z) {
        long currentSleepId = mAppSettings.getCurrentSleepId();
        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // Example: sleep id 42 gives accelerometer_42 in the app's files directory;
            // MODE_APPEND adds to it, so all readings of one sleep share one file.
            String filename = "accelerometer_" + Long.toString(currentSleepId);
            fileOutputStream = mContext.openFileOutput(filename, Context.MODE_APPEND);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            // Each record is 20 big-endian bytes: an 8-byte timestamp from currentTimeMillis, then
            // three 4-byte floats for x, y and z.
            dataOutputStream.writeLong(mSystemSettings.currentTimeMillis());
            dataOutputStream.writeFloat(x);
            dataOutputStream.writeFloat(y);
            dataOutputStream.writeFloat(z);
            dataOutputStream.flush();
        } catch (IOException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
        } finally {
            // Closing the DataOutputStream also closes the file stream; closing a FileOutputStream
            // a second time does nothing.
            safeClose(dataOutputStream);
            safeClose(fileOutputStream);
        }
    }

    private static void safeClose(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
        }
    }
}
