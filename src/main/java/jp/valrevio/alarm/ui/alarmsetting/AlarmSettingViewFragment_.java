/*
 * Adds view binding and a click handler to AlarmSettingViewFragment through the AndroidAnnotations
 * notifier classes. During onCreate this fragment's own OnViewChangedNotifier is made current, so
 * init_ registers the fragment as a listener on it. After onViewCreated that notifier calls
 * onViewChanged, which fills the list, volume, vibration and snooze-interval fields by searching
 * the root view kept from onCreateView. onDestroyView clears the root and those fields, and
 * builder() creates instances with their arguments attached.
 */
package jp.valrevio.alarm.ui.alarmsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class AlarmSettingViewFragment_
    extends AlarmSettingViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier and returns the
        // old one; init_ must run inside this window so its registration lands here, and restoring
        // the old one afterwards keeps later registrations off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups yield null and
        // onViewChanged leaves every bound field null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound fields drops references to destroyed views until the next
        // onViewChanged binds fresh ones.
        mListView = null;
        mSoundVolume = null;
        mVibration = null;
        mSnoozeInterval = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound only after super.onViewCreated returns, so code running inside the
        // parent's onViewCreated still sees them unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlarmSettingViewFragment_.FragmentBuilder_ builder() {
        return new AlarmSettingViewFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of whatever putBean stored for this class; returns null if nothing was
        // stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private View contentView_;

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is found by the platform id android.R.id.list, the rest by this app's ids.
        mListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        mSoundVolume = ((SeekBar) hasViews.internalFindViewById(R.id.alarm_setting_sound_volume));
        mVibration = ((CheckBox) hasViews.internalFindViewById(R.id.alarm_setting_vibration));
        mSnoozeInterval = ((TextView) hasViews.internalFindViewById(R.id.alarm_setting_action_snooze_interval));
        // The click handler is attached only if the layout contains the snooze interval view.
        if (mSnoozeInterval!= null) {
            mSnoozeInterval.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlarmSettingViewFragment_.this.handleSnoozeInterval(view);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AlarmSettingViewFragment_.FragmentBuilder_, AlarmSettingViewFragment>
    {


        @Override
        public AlarmSettingViewFragment build() {
            AlarmSettingViewFragment_ fragment_ = new AlarmSettingViewFragment_();
            // args is the Bundle collected by the FragmentBuilder base, so values set on the
            // builder reach the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
