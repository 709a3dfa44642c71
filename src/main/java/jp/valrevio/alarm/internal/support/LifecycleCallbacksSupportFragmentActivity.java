package jp.valrevio.alarm.internal.support;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Activity that reports its lifecycle to LifecycleCallbacksSupportApplication. The attach event
 * follows super.attachBaseContext, and onActivityCreated runs inside onCreate, before a
 * subclass's own onCreate body.
 */
public class LifecycleCallbacksSupportFragmentActivity extends AppCompatActivity {

    private LifecycleCallbacksSupportApplication mApplication;

    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(newBase);
        // getApplication() is still null here, so the application comes from the base context.
        mApplication = LifecycleCallbacksSupportApplication.of(newBase);
        if (mApplication != null) {
            mApplication.dispatchActivityAttachBaseContext(this, newBase);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplication != null) {
            mApplication.dispatchActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mApplication != null) {
            mApplication.dispatchActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mApplication != null) {
            mApplication.dispatchActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mApplication != null) {
            mApplication.dispatchActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mApplication != null) {
            mApplication.dispatchActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mApplication != null) {
            mApplication.dispatchActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApplication != null) {
            mApplication.dispatchActivityDestroyed(this);
        }
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
        if (mApplication != null) {
            mApplication.dispatchActivityAttachFragment(this, fragment);
        }
    }
}
