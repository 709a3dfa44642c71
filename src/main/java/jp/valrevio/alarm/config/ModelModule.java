/*
 * Guice module that binds the app's model interfaces to implementations, providers and fixed
 * tuning values, and exposes the Application it was built with. Most interfaces get a linked
 * binding with no scope set here; typefaces, ZeroAPI and the two lifecycle callbacks are
 * singletons. Typeface, Accelerometer and BroadcastProxy each have an unannotated binding plus
 * @Named variants, while AudioStore is only reachable by name, so injection points must carry the
 * matching @Named. Constants are looked up by @Named string, so each name here must match its
 * consumer's exactly.
 */
package jp.valrevio.alarm.config;

import android.app.Application;
import android.graphics.Typeface;
import android.media.AudioManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import jp.valrevio.alarm.PopupActivityLifecycleCallbacks;
import jp.valrevio.alarm.ReviewApplicationLifecycleCallbacks;
import jp.valrevio.alarm.model.Accelerometer;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioLooper;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.model.BatteryStatus;
import jp.valrevio.alarm.model.BodyMotionCounter;
import jp.valrevio.alarm.model.BodyMotionTracker;
import jp.valrevio.alarm.model.BroadcastProxy;
import jp.valrevio.alarm.model.ContentProviderProxy;
import jp.valrevio.alarm.model.DownloadContentStore;
import jp.valrevio.alarm.model.GoodSleepStore;
import jp.valrevio.alarm.model.ImageUtils;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.SleepDepthReceiver;
import jp.valrevio.alarm.model.SleepDepthTracker;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.model.TokenStore;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.model.impl.ContentResolverProviderProxy;
import jp.valrevio.alarm.model.impl.ContextAwareAppSettings;
import jp.valrevio.alarm.model.impl.ContextAwareImageUtils;
import jp.valrevio.alarm.model.impl.ContextAwareSleepDepthDataStore;
import jp.valrevio.alarm.model.impl.FacadeSystemSettings;
import jp.valrevio.alarm.model.impl.FixedIntervalAccelerometer;
import jp.valrevio.alarm.model.impl.FixedThresholdBodyMotionCounter;
import jp.valrevio.alarm.model.impl.GlobalBroadcastProxy;
import jp.valrevio.alarm.model.impl.GoodNightMusicLooper;
import jp.valrevio.alarm.model.impl.LocalBroadcastProxy;
import jp.valrevio.alarm.model.impl.PrivateStorageDownloadContentStore;
import jp.valrevio.alarm.model.impl.PrivateStorageTokenStore;
import jp.valrevio.alarm.model.impl.StickyIntentBatteryStatus;
import jp.valrevio.alarm.receiver.BroadcastingBodyMotionTracker;
import jp.valrevio.alarm.receiver.BroadcastingSleepDepthTracker;
import jp.valrevio.alarm.receiver.FixedThresholdSleepDepthReceiver;

public class ModelModule extends AbstractModule {

	/**
	 * Held weakly, so the module does not keep the Application alive by itself; get returns null
	 * once it has been collected.
	 */
	private final WeakReference<Application> mApplication;

	public ModelModule(Application application) {
		mApplication = new WeakReference<>(application);
	}

	@Override
	protected void configure() {
		// One shared instance each for the life of the injector.
		bind(ReviewApplicationLifecycleCallbacks.class).in(Scopes.SINGLETON);
		bind(PopupActivityLifecycleCallbacks.class).in(Scopes.SINGLETON);

		// The unannotated Typeface and the BOLD one are separate keys with separate providers;
		// SINGLETON means each provider is called at most once per injector.
		bind(android.graphics.Typeface.class)
				.toProvider(RegularTypeFaceProvider.class)
				.in(Scopes.SINGLETON);

		bind(android.graphics.Typeface.class)
				.annotatedWith(Names.named("BOLD"))
				.toProvider(BoldTypeFaceProvider.class)
				.in(Scopes.SINGLETON);

		// Linked bindings with no scope set here: any scope comes from annotations on the
		// implementation classes.
		bind(AppSettings.class).to(ContextAwareAppSettings.class);

		bind(SystemSettings.class).to(FacadeSystemSettings.class);

		bind(ImageUtils.class).to(ContextAwareImageUtils.class);

		bind(BatteryStatus.class).to(StickyIntentBatteryStatus.class);

		bind(ZeroAPI.class)
				.toProvider(ZeroAPIProvider.class)
				.in(Scopes.SINGLETON);

		bind(DownloadContentStore.class).to(PrivateStorageDownloadContentStore.class);

		// No scope on the four AudioStore bindings, so each injection calls the provider again; a
		// store built by MusicAudioStoreProvider therefore reflects the downloads present at that
		// moment.
		bind(AudioStore.class)
				.annotatedWith(Names.named("ALARM"))
				.toProvider(AlarmAudioStoreProvider.class);

		bind(AudioStore.class)
				.annotatedWith(Names.named("MUSIC"))
				.toProvider(MusicAudioStoreProvider.class);

		bind(AudioStore.class)
				.annotatedWith(Names.named("PREMIUM_ALARM"))
				.toProvider(PremiumAlarmAudioStoreProvider.class);

		bind(AudioStore.class)
				.annotatedWith(Names.named("PREMIUM_MUSIC"))
				.toProvider(PremiumMusicAudioStoreProvider.class);

		bind(GoodSleepStore.class).toProvider(GoodSleepStoreProvider.class);

		bind(TokenStore.class).to(PrivateStorageTokenStore.class);

		bind(SleepDepthDataStore.class).to(ContextAwareSleepDepthDataStore.class);

		bind(ContentProviderProxy.class).to(ContentResolverProviderProxy.class);

		// Guice treats float and Float as the same key, so a consumer may inject either with this
		// name and gets 0.0f.
		bind(Float.class)
				.annotatedWith(Names.named("FilteredAccelerometer_FILTERING_FACTOR"))
				.toInstance(0.0f);

		// The SYSTEM accelerometer comes from AccelerometerProvider, while an unannotated
		// Accelerometer resolves to FixedIntervalAccelerometer, a separate binding.
		bind(Accelerometer.class)
				.annotatedWith(Names.named("SYSTEM"))
				.toProvider(AccelerometerProvider.class);

		// Injected by name as a Long with value 100.
		bind(Long.class)
				.annotatedWith(Names.named("FixedIntervalAccelerometer_ACCELEROMETER_INTERVAL"))
				.toInstance(100L);

        bind(Accelerometer.class)
                .to(FixedIntervalAccelerometer.class);

        // Unannotated BroadcastProxy means the local implementation; the global one must be
        // requested with @Named("GLOBAL").
        bind(BroadcastProxy.class)
                .to(LocalBroadcastProxy.class);

		bind(BroadcastProxy.class)
				.annotatedWith(Names.named("GLOBAL"))
				.to(GlobalBroadcastProxy.class);

		bind(BodyMotionTracker.class)
				.to(BroadcastingBodyMotionTracker.class);

		bind(SleepDepthTracker.class)
				.to(BroadcastingSleepDepthTracker.class);

        // Two body-motion tuning values, 0.05 and 1.75, each injected by its own name.
        bind(Float.class)
                .annotatedWith(Names.named("BodyMotionCounter_THRESHOLD"))
                .toInstance(0.05f);

        bind(Float.class)
                .annotatedWith(Names.named("BodyMotionCounter_COUNT_FACTOR"))
                .toInstance(1.75f);

        // TimeUnit.MINUTES.toMillis(30) yields 1,800,000 milliseconds.
        bind(Long.class)
                .annotatedWith(Names.named("SleepDepthReceiver_THRESHOLD"))
                .toInstance(TimeUnit.MINUTES.toMillis(30L));

        // Binds the platform constant AudioManager.STREAM_ALARM as an Integer under this name.
        bind(Integer.class)
                .annotatedWith(Names.named("GoodMorningPresenterFragment_TARGET_AUDIO_STREAM"))
                .toInstance(AudioManager.STREAM_ALARM);

        // 30 seconds gives 30,000 milliseconds; together with the 500 millisecond value below, the
        // ratio is 60.
        bind(Long.class)
                .annotatedWith(Names.named("GoodMorningPresenterFragment_VOLUME_CHANGE_DURATION_IN_MILLIS"))
                .toInstance(TimeUnit.SECONDS.toMillis(30L));

        bind(Long.class)
                .annotatedWith(Names.named("GoodMorningPresenterFragment_VOLUME_CHANGE_INTERVAL_IN_MILLIS"))
                .toInstance(500L);

        // 30 minutes, or 1,800,000 milliseconds, like the SleepDepthReceiver threshold above.
        bind(Long.class)
                .annotatedWith(Names.named("GoodMorningPresenterFragment_MAX_ALARM_DURATION_IN_MILLIS"))
                .toInstance(TimeUnit.MINUTES.toMillis(30L));

        bind(BodyMotionCounter.class)
                .to(FixedThresholdBodyMotionCounter.class);

        bind(SleepDepthReceiver.class)
                .to(FixedThresholdSleepDepthReceiver.class);

		bind(AudioLooper.class)
				.to(GoodNightMusicLooper.class);
	}

	@Provides
	@Singleton
	Application provideApplication() {
		return mApplication.get();
	}

}
