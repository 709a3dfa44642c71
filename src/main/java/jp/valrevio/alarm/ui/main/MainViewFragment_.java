/*
 * Extends MainViewFragment to inflate its layout, bind its view fields and click handlers, and
 * handle its options menu. During onCreate, a per-instance OnViewChangedNotifier is swapped in, so
 * init_ registers this fragment with it. onViewCreated then fires that notifier, which calls
 * onViewChanged to look up views through internalFindViewById against contentView_. onDestroyView
 * clears the cached root and the bound views. Instances come from builder(), whose build()
 * attaches the builder's argument bundle, and getBean and putBean keep a per-instance map keyed by
 * class.
 */
package jp.valrevio.alarm.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.widget.TimePicker;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainViewFragment_
    extends MainViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view held from onCreateView until onDestroyView; every view lookup in onViewChanged
     * goes through it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only for the span of init_ and super.onCreate, so
        // listeners registered there land in this instance's notifier; the previous notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so each lookup yields null
        // and onViewChanged leaves the fields null and attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; only when it returns null is
        // fragment_main inflated, with attachToRoot false so the fragment manager does the
        // attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root gone, internalFindViewById returns null until the next onCreateView.
        contentView_ = null;
        mUiAlarmTime = null;
        mStartBtn = null;
        mMusicName = null;
        mAlarmSoundName = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is currently installed, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call so the root view is in place; this triggers
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class never passed to putBean; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mUiAlarmTime = ((TimePicker) hasViews.internalFindViewById(R.id.main_ui_timepicker));
        mStartBtn = ((TextView) hasViews.internalFindViewById(R.id.main_action_start));
        mMusicName = ((TextView) hasViews.internalFindViewById(R.id.main_music_name));
        mAlarmSoundName = ((TextView) hasViews.internalFindViewById(R.id.main_alarm_sound_name));
        View view_musicSetting = hasViews.internalFindViewById(R.id.main_action_musicsetting);
        View view_alarmSetting = hasViews.internalFindViewById(R.id.main_action_alarmsetting);
        // Each click listener is attached only when its view exists in the inflated layout.
        if (view_musicSetting!= null) {
            view_musicSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainViewFragment_.this.handleMusicSetting(view);
                }

            }
            );
        }
        if (view_alarmSetting!= null) {
            view_alarmSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainViewFragment_.this.handleAlarmSetting(view);
                }

            }
            );
        }
        if (mStartBtn!= null) {
            mStartBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainViewFragment_.this.handleStart(view);
                }

            }
            );
        }
        // Called last, after every field above has been assigned.
        setTypeface();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // menu_main items are added before the superclass contributes its own.
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_usage is handled here and reported as consumed by returning true; every other
        // item falls through to the superclass.
        if (item.getItemId() == R.id.menu_usage) {
            this.onUsageMenuSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , MainViewFragment>
    {


        @Override
        public MainViewFragment build() {
            // Builds the subclass, so the bindings above apply even though the declared return
            // type is MainViewFragment.
            MainViewFragment_ fragment_ = new MainViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
