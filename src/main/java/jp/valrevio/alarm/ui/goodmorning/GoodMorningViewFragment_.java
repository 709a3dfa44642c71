/*
 * Supplies layout and view wiring for GoodMorningViewFragment. onCreate routes listener
 * registration to this fragment's own notifier, and onCreateView inflates the layout when the
 * parent gives none. onViewCreated then triggers onViewChanged, which looks up the five views by
 * id and attaches the stop and snooze click handlers. onDestroyView drops every view reference,
 * and a builder creates instances that carry arguments.
 */
package jp.valrevio.alarm.ui.goodmorning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.widget.CustomDigitalClock;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodMorningViewFragment_ extends GoodMorningViewFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the layout is inflated without
        // attaching to the container, which the fragment framework does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_goodmorning, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared so the fragment does not hold the old view hierarchy after it is
        // destroyed.
        super.onDestroyView();
        contentView_ = null;
        mBackgroundImage = null;
        mGoodMorningLabel = null;
        mDigitalClock = null;
        mStopBtn = null;
        mSnoozeButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, binding the view fields before onActivityCreated uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GoodMorningViewFragment_ .FragmentBuilder_ builder() {
        return new GoodMorningViewFragment_ .FragmentBuilder_();
    }

    /**
     * Beans are stored per class; a missing class yields null.
     */
    @Override
    public <T>T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null.
        mBackgroundImage = ((ImageView) hasViews.internalFindViewById(R.id.goodmorning_bg));
        mGoodMorningLabel = ((TextView) hasViews.internalFindViewById(R.id.goodmorning_label));
        mDigitalClock = ((CustomDigitalClock) hasViews.internalFindViewById(R.id.goodmorning_time));
        mStopBtn = ((Button) hasViews.internalFindViewById(R.id.goodmorning_action_stop));
        mSnoozeButton = ((Button) hasViews.internalFindViewById(R.id.goodmorning_action_snooze));
        // Click handlers attach only to buttons that were found; each one forwards to the
        // presenter through handleStop or handleSnooze.
        if (mStopBtn!= null) {
            mStopBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodMorningViewFragment_ .this.handleStop(view);
                }

            });
        }
        if (mSnoozeButton!= null) {
            mSnoozeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodMorningViewFragment_ .this.handleSnooze(view);
                }

            });
        }
    }

    /**
     * Creates the fragment and hands it the arguments bundle collected by the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GoodMorningViewFragment_ .FragmentBuilder_, GoodMorningViewFragment>
    {

        @Override
        public GoodMorningViewFragment build() {
            GoodMorningViewFragment_ fragment_ = new GoodMorningViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
