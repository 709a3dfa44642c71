/*
 * Contract between a view fragment and its presenter. It covers accessors for the owning fragment,
 * its activity, managers, resources and arguments, plus navigation calls and callbacks named after
 * the fragment lifecycle and activity results.
 */
package jp.valrevio.alarm.internal.mvp;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

public interface Presenter {

    Fragment getFragment();

    FragmentActivity getActivity();

    FragmentManager getFragmentManager();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    boolean isResumed();

    Resources getResources();

    /**
     * Both overloads look up a string resource by id; the second formats it with formatArgs.
     */
    String getString(int resId);

    String getString(int resId, Object... formatArgs);

    Bundle getArguments();

    LoaderManager getLoaderManager();

    void onCreate(Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
