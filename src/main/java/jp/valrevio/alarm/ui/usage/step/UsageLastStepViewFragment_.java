/*
 * Subclass of UsageLastStepViewFragment that wires it through the AndroidAnnotations API. In
 * onCreate it registers itself with its own notifier and copies the page argument into mPage.
 * After onViewCreated, the notifier calls onViewChanged, which binds the start button and routes
 * its clicks to handleStartButtonClick. onCreateView falls back to the fragment_usage_step_last
 * layout when the parent returns no view.
 */
package jp.valrevio.alarm.ui.usage.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsageLastStepViewFragment_
    extends UsageLastStepViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current during init_ and the parent's onCreate directs listener
        // registrations to this instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after onDestroyView.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the last-step layout if the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_usage_step_last, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the destroyed view can be released; the button is bound
        // again on the next onViewCreated.
        this.contentView_ = null;
        this.mUiStartButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the parent's onCreate, so mPage is already set by the time that code runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UsageLastStepViewFragment_.FragmentBuilder_ builder() {
        return new UsageLastStepViewFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mUiStartButton = ((TextView) hasViews.internalFindViewById(R.id.usage_action_start));
        // If the layout has no such button, no click handler is attached and mUiStartButton stays
        // null.
        if (mUiStartButton != null) {
            mUiStartButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UsageLastStepViewFragment_.this.handleStartButtonClick(view);
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // When the arguments or the key are missing, mPage keeps its default of 0.
        if (args!= null) {
            if (args.containsKey(M_PAGE_ARG)) {
                this.mPage = args.getInt(M_PAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UsageLastStepViewFragment_.FragmentBuilder_, UsageLastStepViewFragment> {

        /**
         * Stores the page under the same key that injectFragmentArguments_ reads.
         */
        public UsageLastStepViewFragment_.FragmentBuilder_ mPage(int page) {
            args.putInt(M_PAGE_ARG, page);
            return this;
        }


        @Override
        public UsageLastStepViewFragment build() {
            UsageLastStepViewFragment_ fragment_ = new UsageLastStepViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

	/**
	 * Equal to ARGS_PAGE in the parent class, so the page set by newInstance is picked up here.
	 */
	public static final String M_PAGE_ARG = "page";

}
