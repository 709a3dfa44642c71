/*
 * Base activity that passes back presses, window focus changes, touch events and volume-key
 * changes on to its attached fragments and their presenters. When a fragment attaches, the
 * fragment and, for a ViewFragment, its presenter are checked against the four listener
 * interfaces. Each match is stored as a weak reference in a WeakHashMap keyed by the fragment.
 * Each activity callback wraps its argument in a one-element array and hands it to invokeListeners
 * with a shared static invoker, which skips detached fragments and cleared references. Home is
 * enabled on the action bar by default, and pressing it finishes the activity.
 */
package jp.valrevio.alarm;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportFragmentActivity;

public abstract class GenericActivity extends LifecycleCallbacksSupportFragmentActivity {
    public interface DispatchTouchEventListener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    public interface ListenerInvoker<T, V> {
        void invokeListener(T listener, V argument);
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface OnVolumeChangedListener {
        void onVolumeChanged(int progress);
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * Arguments travel in one-element arrays so that an invoker can write a result back, as this
     * one does for the consumed flag.
     */
    private static final ListenerInvoker<OnBackPressedListener, Boolean[]> sOnBackPressedListenerInvoker = new ListenerInvoker<OnBackPressedListener, Boolean[]>() {
        public void invokeListener(OnBackPressedListener listener, Boolean[] argument) {
            // The non-short-circuit | calls every listener even after one has consumed the press;
            // for example, results false, true, false leave argument[0] true.
            argument[0] = listener.onBackPressed() | argument[0];
        }
    };
    private static final ListenerInvoker<OnWindowFocusChangedListener, Boolean[]> sOnWindowFocusChangedListenerInvoker = new ListenerInvoker<OnWindowFocusChangedListener, Boolean[]>() {
        public void invokeListener(OnWindowFocusChangedListener listener, Boolean[] argument) {
            listener.onWindowFocusChanged(argument[0]);
        }
    };
    private static final ListenerInvoker<DispatchTouchEventListener, MotionEvent[]> sDispatchTouchEventListenerInvoker = new ListenerInvoker<DispatchTouchEventListener, MotionEvent[]>() {
        public void invokeListener(DispatchTouchEventListener listener, MotionEvent[] argument) {
            listener.dispatchTouchEvent(argument[0]);
        }
    };
    private static final ListenerInvoker<OnVolumeChangedListener, Integer[]> sOnVolumeChangedListenerInvoker = new ListenerInvoker<OnVolumeChangedListener, Integer[]>() {
        public void invokeListener(OnVolumeChangedListener listener, Integer[] argument) {
            listener.onVolumeChanged(argument[0]);
        }
    };
    /**
     * Filled by Guice field injection and read only in notifyVolumeChanged.
     */
    @Inject
    private AudioManager mAudioManager;
    /**
     * Weak keys let an entry go once its fragment is collected. Each value holds the fragment's
     * reference first and then the presenter's. WeakHashMap iteration order is unspecified, so the
     * order across fragments is not fixed.
     */
    private Map<Fragment, Reference<DispatchTouchEventListener>[]> mDispatchTouchEventListeners = new WeakHashMap();
    private Map<Fragment, Reference<OnBackPressedListener>[]> mOnBackPressedListeners = new WeakHashMap();
    private Map<Fragment, Reference<OnVolumeChangedListener>[]> mOnVolumeChangedListeners = new WeakHashMap();
    private Map<Fragment, Reference<OnWindowFocusChangedListener>[]> mOnWindowFocusChangedListeners = new WeakHashMap();

    /**
     * Adds a map entry only if the fragment or its presenter implements the interface; otherwise
     * the map is left untouched. A second attach of the same fragment replaces its earlier entry.
     * For example, a fragment and its presenter that both implement OnBackPressedListener give an
     * array of two.
     */
    protected static final <T> void addListener(Class<T> listenerInterface, Map<Fragment, Reference<T>[]> listeners, Fragment fragment) {
        List<Reference<T>> refs = null;
        if (listenerInterface.isInstance(fragment)) {
            refs = Lists.newArrayList();
            refs.add(new WeakReference(listenerInterface.cast(fragment)));
        }
        // For a fragment that is not a ViewFragment this is null, and isInstance(null) is false,
        // so nothing is added.
        Object presenter = exposePresenter(fragment);
        if (listenerInterface.isInstance(presenter)) {
            if (refs == null) {
                refs = Lists.newArrayList();
            }
            refs.add(new WeakReference(listenerInterface.cast(presenter)));
        }
        if (refs != null) {
            listeners.put(fragment, refs.toArray(newReferenceArray(refs.size())));
        }
    }

    /**
     * Detached fragments are skipped but stay in the map; references already cleared are skipped
     * silently.
     */
    protected static <T, V> void invokeListeners(Map<Fragment, Reference<T>[]> listeners, ListenerInvoker<T, V> invoker, V argument) {
        for (Map.Entry<Fragment, Reference<T>[]> entry : listeners.entrySet()) {
            if (!entry.getKey().isDetached()) {
                for (Reference<T> listenerRef : entry.getValue()) {
                    T listener = listenerRef.get();
                    if (listener != null) {
                        invoker.invokeListener(listener, argument);
                    }
                }
            }
        }
    }

    /**
     * Java cannot create a generic array directly, so a raw Reference array is built and returned
     * unchecked.
     */
    private static final <T> Reference<T>[] newReferenceArray(int size) {
        return new Reference[size];
    }

    private static final Object exposePresenter(Fragment fragment) {
        if (fragment instanceof ViewFragment) {
            return ((ViewFragment) fragment).getPresenter();
        }
        return null;
    }

    protected boolean onEnableHome() {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableHome dereferences the support action bar, so an activity without one must override
        // onEnableHome to return false.
        if (onEnableHome()) {
            enableHome();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; returning true stops further menu handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onHome();
        return true;
    }

    private void enableHome() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected void onHome() {
        finish();
    }

    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        addListener(OnBackPressedListener.class, mOnBackPressedListeners, fragment);
        addListener(OnWindowFocusChangedListener.class, mOnWindowFocusChangedListeners, fragment);
        addListener(OnVolumeChangedListener.class, mOnVolumeChangedListeners, fragment);
        addListener(DispatchTouchEventListener.class, mDispatchTouchEventListeners, fragment);
    }

    public void onBackPressed() {
        // Starts as not consumed; the default back behaviour runs only if no listener returns
        // true.
        Boolean[] result = new Boolean[]{Boolean.valueOf(false)};
        invokeListeners(mOnBackPressedListeners, sOnBackPressedListenerInvoker, result);
        if (!result[0].booleanValue()) {
            super.onBackPressed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        invokeListeners(mOnWindowFocusChangedListeners, sOnWindowFocusChangedListenerInvoker, new Boolean[]{Boolean.valueOf(hasFocus)});
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Listeners only observe the event; they cannot consume it, and the event always reaches
        // super afterwards.
        invokeListeners(mDispatchTouchEventListeners, sDispatchTouchEventListenerInvoker, new MotionEvent[]{event});
        return super.dispatchTouchEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume notification follows super so the stream level it reads has already been
        // adjusted by the key handling.
        boolean handled = super.onKeyDown(keyCode, event);
        notifyVolumeChanged(keyCode);
        return handled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same order as onKeyDown, so the level read reflects the key's effect.
        boolean handled = super.onKeyUp(keyCode, event);
        notifyVolumeChanged(keyCode);
        return handled;
    }

    private void notifyVolumeChanged(int keyCode) {
        switch (keyCode) {
            // Every other key is ignored.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Skips the audio queries when there are no listeners, though entries for detached
                // fragments still count here.
                if (!mOnVolumeChangedListeners.isEmpty()) {
                    int streamType = getVolumeControlStream();
                    float maxValue = mAudioManager.getStreamMaxVolume(streamType);
                    // The level is sent as a truncated percentage of the stream maximum, and the
                    // float maximum avoids integer division; for example, 7 of 15 gives 46.67,
                    // sent as 46.
                    invokeListeners(mOnVolumeChangedListeners, sOnVolumeChangedListenerInvoker, new Integer[]{Integer.valueOf((int) (mAudioManager.getStreamVolume(streamType) / maxValue * 100.0f))});
                    return;
                }
                return;
            default:
                return;
        }
    }
}
