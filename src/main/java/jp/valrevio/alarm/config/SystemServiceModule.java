/*
 * Makes Android system services injectable: configure binds each of eight service types to a
 * nested provider, and each provider looks its service up with Context.getSystemService and casts
 * it to the bound type. The providers receive a @ContextScoped Provider<Context> rather than a
 * Context and resolve it only inside get(). The service therefore comes from whatever context that
 * scope yields when the service is injected, not when the provider was built.
 */
package jp.valrevio.alarm.config;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;

import jp.valrevio.alarm.internal.inject.ContextScoped;

public class SystemServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        // Each line pairs a service type with its provider; adding a service means writing a
        // nested provider and adding one line here.
        bindProvider(AlarmManager.class,        AlarmManagerProvider.class);
        bindProvider(NotificationManager.class, NotificationManagerProvider.class);
        bindProvider(SensorManager.class,       SensorManagerProvider.class);
        bindProvider(Vibrator.class,            VibratorProvider.class);
        bindProvider(AudioManager.class,        AudioManagerProvider.class);
        bindProvider(TelephonyManager.class,    TelephonyManagerProvider.class);
        bindProvider(PowerManager.class,        PowerManagerProvider.class);
        bindProvider(WindowManager.class,       WindowManagerProvider.class);
    }

    /**
     * The Class<? extends Provider<T>> bound ties the provider to the same T as the bound type.
     * Pairing AlarmManager with VibratorProvider would therefore fail to compile instead of
     * failing with a cast at run time.
     */
    private <T> void bindProvider(Class<T> type, Class<? extends Provider<T>> providerType) {
        bind(type).toProvider(providerType);
    }

    /**
     * Looks up TELEPHONY_SERVICE on each get(). Because getSystemService returns Object, the cast
     * must match the service constant.
     */
    public static final class TelephonyManagerProvider implements Provider<TelephonyManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public TelephonyManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public TelephonyManager get() {
            // The context is fetched here rather than stored by the constructor, so the provider
            // itself never keeps a Context field.
            Context context = mContextProvider.get();
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    /**
     * Returns the AudioManager from AUDIO_SERVICE for the context current at each get().
     */
    public static final class AudioManagerProvider implements Provider<AudioManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public AudioManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public AudioManager get() {
            Context context = mContextProvider.get();
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Returns the Vibrator from VIBRATOR_SERVICE for the context current at each get().
     */
    public static final class VibratorProvider implements Provider<Vibrator> {

        private Provider<Context> mContextProvider;

        @Inject
        public VibratorProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public Vibrator get() {
            Context context = mContextProvider.get();
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Returns the SensorManager from SENSOR_SERVICE for the context current at each get().
     */
    public static final class SensorManagerProvider implements Provider<SensorManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public SensorManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public SensorManager get() {
            Context context = mContextProvider.get();
            return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    /**
     * Returns the NotificationManager from NOTIFICATION_SERVICE for the context current at each
     * get().
     */
    public static final class NotificationManagerProvider implements Provider<NotificationManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public NotificationManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public NotificationManager get() {
            Context context = mContextProvider.get();
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Returns the AlarmManager from ALARM_SERVICE for the context current at each get().
     */
    public static final class AlarmManagerProvider implements Provider<AlarmManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public AlarmManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public AlarmManager get() {
            Context context = mContextProvider.get();
            return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    /**
     * Returns the PowerManager from POWER_SERVICE for the context current at each get().
     */
    public static final class PowerManagerProvider implements Provider<PowerManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public PowerManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public PowerManager get() {
            Context context = mContextProvider.get();
            return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
    }

    /**
     * Returns the WindowManager from WINDOW_SERVICE for the context current at each get().
     */
    public static final class WindowManagerProvider implements Provider<WindowManager> {

        private Provider<Context> mContextProvider;

        @Inject
        public WindowManagerProvider(@ContextScoped Provider<Context> contextProvider) {
            mContextProvider = contextProvider;
        }

        @Override
        public WindowManager get() {
            Context context = mContextProvider.get();
            return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }
}
