/*
 * Subclass of the settings fragment that binds its views by id through androidannotations.
 * `onCreate` temporarily installs this instance's notifier so that `init_` registers the fragment
 * with it. `onViewCreated` then fires that notifier, and `onViewChanged` assigns `mListView`,
 * `mSoundVolume` and `mDuration` and wires the duration click. Those fields are cleared again in
 * `onDestroyView`. Instances are created with `builder()`.
 */
package jp.valrevio.alarm.ui.musicsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MusicSettingViewFragment_
        extends MusicSettingViewFragment
        implements HasViews, BeanHolder, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // `replaceNotifier` swaps the shared current notifier, so the registration made in `init_`
        // lands on this instance's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` and after `onDestroyView`.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so they are not held after the view is destroyed.
        contentView_ = null;
        mListView = null;
        mSoundVolume = null;
        mDuration = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches from the root returned by `onCreateView`.
        mListView = (ListView) hasViews.internalFindViewById(android.R.id.list);
        mSoundVolume = (SeekBar) hasViews.internalFindViewById(R.id.music_setting_sound_volume);
        mDuration = (TextView) hasViews.internalFindViewById(R.id.music_setting_action_duration);
        // The click handler is attached only when the label is found.
        if (mDuration != null) {
            mDuration.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MusicSettingViewFragment_.this.handleMusicDuration(view);
                        }
                    });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MusicSettingViewFragment> {

        @Override
        public MusicSettingViewFragment build() {
            // `build` creates this subclass rather than the base fragment, so view binding takes
            // place, and it passes along the arguments collected by the builder.
            MusicSettingViewFragment_ fragment_ = new MusicSettingViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
