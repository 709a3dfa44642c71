/*
 * Base presenter that forwards each Presenter accessor and navigation call to the fragment
 * injected from the context scope. Every lifecycle hook is a no-op, so subclasses override only
 * the hooks they need. mFragment is set only by injection, so calling any forwarding method before
 * the presenter is injected throws NullPointerException.
 */
package jp.valrevio.alarm.internal.mvp;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;

public class AbstractPresenter implements Presenter {

    /**
     * Filled from the scope that MVPFragmentLifecycleCallbacks opens while attaching a fragment;
     * there the attaching fragment is seeded under Fragment.class before the presenter is created.
     */
    @Inject
    @ContextScoped
    private Fragment mFragment;

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public FragmentActivity getActivity() {
        // Returns null while the fragment is not attached to an activity.
        return mFragment.getActivity();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragment.getFragmentManager();
    }

    @Override
    public void startActivity(final Intent intent) {
        // If the fragment is a DialogViewFragment, this call throws UnsupportedOperationException,
        // because that class rejects startActivity.
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // The same applies here: a DialogViewFragment throws instead of starting the activity.
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isResumed() {
        return mFragment.isResumed();
    }

    @Override
    public Resources getResources() {
        return mFragment.getResources();
    }

    @Override
    public String getString(final int id) {
        return mFragment.getString(id);
    }

    @Override
    public String getString(final int id, final Object... formatArgs) {
        return mFragment.getString(id, formatArgs);
    }

    @Override
    public Bundle getArguments() {
        return mFragment.getArguments();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return mFragment.getLoaderManager();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Do nothing
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

    @Override
    public void onActivityResult(
        final int requestCode, final int resultCode, final Intent data) {
        // Do nothing
    }
}
