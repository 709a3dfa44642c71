/*
 * Drives the main screen. On creation it routes away when needed: a started alarm opens the
 * good-night screen and starts the foreground service, and unfinished instructions open the usage
 * screen and finish this activity. Once the activity exists, the view gets the stored alarm time.
 * Each resume refreshes the music and alarm sound titles inside a context scope, and only the
 * first resume launches the splash screen for a result. mFirstTime survives recreation through the
 * saved state.
 */
package jp.valrevio.alarm.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Alarm;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.AudioStore;
import jp.valrevio.alarm.service.ForegroundZeroAlarmService;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingActivity;
import jp.valrevio.alarm.ui.goodnight.GoodNightActivity;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingActivity;
import jp.valrevio.alarm.ui.notice.NoticeActivity;
import jp.valrevio.alarm.ui.setting.SettingActivity;
import jp.valrevio.alarm.ui.splash.SplashActivity;
import jp.valrevio.alarm.ui.store.StoreActivity;
import jp.valrevio.alarm.ui.usage.UsageActivity;

public class MainPresenterImpl extends GenericPresenter implements MainPresenter {
    private static final String TAG = MainPresenterImpl.class.getSimpleName();

    @Inject
    @ContextScoped
    private MainView mView;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private ContextScope mContextScope;

    @Inject
    @Named("MUSIC")
    public Provider<AudioStore> mMusicAudioStoreProvider;

    @Inject
    @Named("ALARM")
    public Provider<AudioStore> mAlarmAudioStoreProvider;

    /**
     * Stays true until the first onResume or a redirect in onCreate. It is restored from saved
     * state, so a recreated activity does not request the splash again.
     */
    private boolean mFirstTime = true;

    /**
     * Set only when no alarm is running; onResume uses it to clear a paused splash flag at most
     * once.
     */
    private boolean mShowAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state overrides the default of true; after rotation it reads false, and the splash
        // is skipped.
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean("firstTime", true);
        }

        if (mAppSettings.isAlarmStarted()) {
            gotoGoodNight();
            mFirstTime = false;
        } else {
            mShowAd = true;
            // When instructions are not yet completed, the usage screen opens and this activity
            // finishes. mFirstTime is cleared as well, so no splash is requested.
            if (showUsageIfNeccessary()) {
                getActivity().finish();
                mFirstTime = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code onResume uses when it starts SplashActivity.
        if (requestCode == 10) {
            // close this screen too when the splash screen did not finish with OK
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstTime", mFirstTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Alarm alarm = mAppSettings.getAlarm();
        mView.setWakeupTime(alarm.getHour(), alarm.getMinute());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Context is seeded into the scope before the audio stores are obtained. The scope is
        // ended in finally even if a lookup throws.
        mContextScope.beginScope();
        try {
            mContextScope.seed(Context.class, getActivity());
            // Each title comes from the store entry at the index saved in settings.
            final String musicTitle = mMusicAudioStoreProvider.get().getContentAt(mAppSettings.getMusicIndex()).getTitle();
            mView.setMusicName(musicTitle);
            final String alarmSoundTitle = mAlarmAudioStoreProvider.get().getContentAt(mAppSettings.getAlarmSoundIndex()).getTitle();
            mView.setAlarmSoundName(alarmSoundTitle);
        } finally {
            mContextScope.endScope();
        }

        boolean disabledSplash = getActivity().getIntent().getBooleanExtra(MainActivity.EXTRA_KEY_NO_SPLASH, false);
        // The splash shows only on the first resume of a fresh instance, and not when the intent
        // carries EXTRA_KEY_NO_SPLASH set to true.
        if (mFirstTime && !disabledSplash) {
            startActivityForResult(new Intent(getActivity(), SplashActivity.class), 10);
        }

        // Resets the paused splash flag once per instance, and only if onCreate took the no-alarm
        // path.
        if (mAppSettings.isSplashPaused() && mShowAd) {
            mShowAd = false;
            mAppSettings.setSplashPaused(false);
        }

        // Later resumes, such as returning from settings, no longer start the splash.
        mFirstTime = false;
    }

    @Override
    public void gotoUsage() {
        startSingleActivity(intentFor(UsageActivity.class));
    }

    @Override
    public void gotoMusicSetting() {
        startSingleActivity(intentFor(MusicSettingActivity.class));
    }

    @Override
    public void gotoAlarmSetting() {
        startSingleActivity(intentFor(AlarmSettingActivity.class));
    }

    @Override
    public void gotoSetting() {
        startSingleActivity(intentFor(SettingActivity.class));
    }

    @Override
    public void gotoGraph() {
        startSingleActivity(intentFor(GraphActivity.class));
    }

    @Override
    public void gotoStore() {
        startSingleActivity(intentFor(StoreActivity.class));
    }

    @Override
    public void activateAlarm(int hour, int minute) {
        // The time is stored before the notice screen opens.
        setAlarm(hour, minute);
        gotoNotice();
    }

    @Override
    public void setAlarm(int hour, int minute) {
        mAppSettings.setAlarmAt(hour, minute);
    }

    private void gotoNotice() {
        startSingleActivity(intentFor(NoticeActivity.class));
    }

    private boolean showUsageIfNeccessary() {
        if (mAppSettings.isInstructionCompleted()) {
            return false;
        } else {
            startSingleActivity(intentFor(UsageActivity.class));
            return true;
        }
    }

    private void gotoGoodNight() {
        startSingleActivity(intentFor(GoodNightActivity.class));
        // The service starts along with the good-night screen, using the activity as its context.
        launchService(getActivity());
    }

    private void launchService(Context context) {
        context.startService(new Intent(context, ForegroundZeroAlarmService.class));
    }
}
