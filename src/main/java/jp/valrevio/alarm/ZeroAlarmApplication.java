/*
 * Application entry point that builds the Guice injector, registers lifecycle callbacks, starts
 * the Firebase Analytics, AdMob and Tapjoy SDKs, and fetches init data when MainActivity is
 * created fresh. The root injector holds only the context scope, and the other modules go into a
 * child injector created inside a scope seeded with the application. Each later injection is
 * seeded with its own context. Saving MainActivity state marks it as launched so that a recreation
 * skips the init fetch. Init data stores the menu ad URL and may queue an information popup, which
 * the popup callbacks show only over MainActivity.
 */
package jp.valrevio.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import jp.valrevio.alarm.config.ContextScopeModule;
import jp.valrevio.alarm.config.GoogleAnalyticsModule;
import jp.valrevio.alarm.config.MVPModule;
import jp.valrevio.alarm.config.ModelModule;
import jp.valrevio.alarm.config.ServiceModule;
import jp.valrevio.alarm.config.SystemServiceModule;
import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.inject.InjectionSupportApplication;
import jp.valrevio.alarm.internal.mvp.MVPFragmentLifecycleCallbacks;
import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.ui.information.InformationActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.util.LogUtil;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.model.InitData;

public class ZeroAlarmApplication extends InjectionSupportApplication implements LifecycleCallbacksSupportApplication.ActivityLifecycleCallbacks {
    private static final String STATE_LAUNCHED = "launched";
    @Inject
    private AppSettings mAppSettings;
    private ContextScope mContextScope;

    @Inject
    private GoogleAnalyticsActivityLifecycleCallbacks mGoogleAnalyticsCallbacks;
    @Inject
    private MVPFragmentLifecycleCallbacks mMvpFragmentCallbacks;
    @Inject
    private PopupActivityLifecycleCallbacks mPopupCallbacks;
    @Inject
    private ReviewApplicationLifecycleCallbacks mReviewCallbacks;
    @Inject
    private ZeroAPI mZeroAPI;

    @Override
    protected com.google.inject.Module[] createModules() {
        return new com.google.inject.Module[] { new ContextScopeModule() };
    }

    @Override
    protected Injector onCreateInjector(Injector injector) {
        // The scope is opened and seeded before the child injector is built, so any context-scoped
        // lookup during creation gets the application as Context. It is closed again afterwards.
        mContextScope = injector.getInstance(ContextScope.class);
        mContextScope.beginScope();
        mContextScope.seed(Context.class, this);

        Injector childInjector = injector.createChildInjector(
                new SystemServiceModule(),
                new ModelModule(this),
                new MVPModule(),
                new ServiceModule(),
                new GoogleAnalyticsModule());

        mContextScope.endScope();
        return childInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.setup();

        // Registers itself to see MainActivity creation and state saves.
        registerSupportActivityLifecycleCallbacks(this);
        registerSupportFragmentLifecycleCallbacks(mMvpFragmentCallbacks);
        registerSupportApplicationLifecycleCallbacks(mReviewCallbacks);
        registerSupportActivityLifecycleCallbacks(mGoogleAnalyticsCallbacks);

        // Targets are set before registration, so queued review and information popups open only
        // over MainActivity.
        mPopupCallbacks.setTargetActivities(MainActivity.class);
        registerSupportActivityLifecycleCallbacks(mPopupCallbacks);

        // analyticsの初期化
        FirebaseAnalytics.getInstance(this);

        // AdMobの初期化
        MobileAds.initialize(this);

        // TapJoyの初期化
        Hashtable<String, String> connectKey = new Hashtable();
        // Sends an empty connect-flags table; success or failure is only logged.
        Tapjoy.connect(getApplicationContext(), getString(R.string.tapjoy_sdk_key), connectKey, new TJConnectListener() {
            public void onConnectSuccess() {
                Log.d("Tapjoy", "on connect success.");
            }

            public void onConnectFailure() {
                Log.d("Tapjoy", "on connect failure.");
            }
        });

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            onMainActivityCreated((MainActivity) activity, savedInstanceState);
        }
    }

    private void onMainActivityCreated(MainActivity activity, Bundle savedInstanceState) {
        // A recreated MainActivity with saved state skips this, so the fetch runs once per fresh
        // launch, and only after the instructions are completed.
        if (shouldInitialize(savedInstanceState) && mAppSettings.isInstructionCompleted()) {
            final Intent intent = activity.getIntent();
            // A from_usage launch still stores the ad URL but never queues the information popup.
            boolean fromUsage = (intent != null && intent.getBooleanExtra("from_usage", false));
            Boolean noSplash = intent.getBooleanExtra("no_splash", false);
            // A no_splash launch skips both the fetch and the menu reset.
            if (!noSplash) {
                initZeroApi(fromUsage);
                // Menu items are cleared and marked as not fetched on every fresh launch.
                mAppSettings.setMenuItems("");
                mAppSettings.setIsFetchedMenuItems(false);
            }
        }
    }

    private void initZeroApi(final boolean fromUsage) {
        mZeroAPI.getInitData(new OnGetInitDataListener() {
            @Override
            public void onSuccess(InitData initData) {
                // The popup flag is cleared first and set again only when a popup is actually
                // queued.
                mAppSettings.setPopupInfoView(false);
                String adUrl = initData.getMenuAdUrl();
                mAppSettings.setMenuAdUrl(adUrl);
                String infoUrl = initData.getMessageUrl();
                if (fromUsage) {
                    return;
                }

                // Checked again at response time, not only when the activity was created.
                if (!mAppSettings.isInstructionCompleted()) {
                    // 初回起動時はポップアップさせない
                    return;
                }

                if (mAppSettings.isAlarmStarted()) {
                    return;
                }

                if (TextUtils.isEmpty(infoUrl)) {
                    return;
                }

                // An info URL the user has declined is never queued again.
                if (mAppSettings.isDeclineInformation(infoUrl)) {
                    return;
                }

                mAppSettings.setPopupInfoView(true);
                popupInformation(ZeroAlarmApplication.this, infoUrl);
            }

            @Override
            public void onFailure(int responseCode, String message) {
                super.onFailure(responseCode, message);
                // A failed fetch clears the ad URL but leaves the popup flag as it was.
                mAppSettings.setMenuAdUrl("");
            }
        });
    }

    private boolean shouldInitialize(Bundle savedInstanceState) {
        // A null bundle gives true; a bundle saved with the launched key gives false.
        return ((savedInstanceState == null) || !savedInstanceState.containsKey(STATE_LAUNCHED));
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (activity instanceof MainActivity) {
            onMainActivitySaveInstanceState((MainActivity) activity, outState);
        }
    }

    private void onMainActivitySaveInstanceState(MainActivity activity, Bundle outState) {
        outState.putBoolean(STATE_LAUNCHED, true);
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    @Override
    protected void doInject(Injector injector, Context context, Object target) {
        // Each injection sees its own context as Context, and finally closes the scope even if
        // injection throws.
        mContextScope.beginScope();
        try {
            mContextScope.seed(Context.class, context);
            super.doInject(injector, context, target);
        } finally {
            mContextScope.endScope();
        }
    }

    @Override
    public void onActivityAttachBaseContext(Activity activity, Context newBase) {
    }

    @Override
    public void onActivityAttachFragment(Activity activity, Fragment fragment) {
    }


    /**
     * The URL travels as intent data, which FilterComparison compares, so the same URL is queued
     * only once at a time.
     */
    private void popupInformation(Context context, String uri) {
        Uri informationUri = Uri.parse(uri);
        Intent intent = new Intent(context, InformationActivity.class);
        intent.setData(informationUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mPopupCallbacks.pushIntent(intent);
    }
}
