/*
 * Concrete subclass of AlarmImageSettingViewFragment that turns on its options menu and inflates
 * fragment_alarmimagesetting. It wires the preview, pick button and unlock marker into the
 * parent's fields. onCreate registers it as a view-change listener, onCreateView keeps the root
 * view, and onViewCreated fires the notifier. That makes onViewChanged look up the views and
 * attach the click listener. onDestroyView clears those references, and FragmentBuilder_ creates
 * instances with arguments.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmImageSettingViewFragment_ extends AlarmImageSettingViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The process-wide notifier is swapped for this instance's during init_, so the listener
        // registration lands on onViewChangedNotifier_; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated when the parent supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_alarmimagesetting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed stops the fragment from holding
        // the old hierarchy while it stays alive.
        contentView_ = null;
        mPreviewImage = null;
        mActionPick = null;
        mUnlock = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super and after contentView_ is set in onCreateView, so internalFindViewById
        // can resolve the three views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPreviewImage = hasViews.internalFindViewById(R.id.alarm_image_preview_image);
        mActionPick = hasViews.internalFindViewById(R.id.alarm_image_action_pick);
        mUnlock = hasViews.internalFindViewById(R.id.alarm_image_unlock);
        // Without a pick view in the layout, no click listener is attached.
        if (mActionPick!= null) {
            mActionPick.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    handlePickImage(view);
                }

            }
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before super so the parent's onCreateOptionsMenu stores a menu that
        // already holds menu_reset.
        menuInflater.inflate(R.menu.menu_alarm_image, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the reset item is handled here; it opens the confirm dialog, and other items go to
        // the default handling.
        if (item.getItemId() == R.id.menu_reset) {
            onResetMenuSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AlarmImageSettingViewFragment> {


        @Override
        public AlarmImageSettingViewFragment build() {
            AlarmImageSettingViewFragment_ fragment_ = new AlarmImageSettingViewFragment_();
            // args holds whatever arguments were collected on the builder, so each built fragment
            // gets them as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
