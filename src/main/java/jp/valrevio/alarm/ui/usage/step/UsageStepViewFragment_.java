/*
 * Subclass of UsageStepViewFragment that supplies argument injection and view lookup through the
 * AndroidAnnotations API. Unlike the last-step subclass, it registers no view-change listener of
 * its own. Its init_ only copies the page and layout arguments into mPage and mLayout before the
 * parent's onCreate runs. onCreateView returns the parent's view, inflated from mLayout, and keeps
 * it for internalFindViewById.
 */
package jp.valrevio.alarm.ui.usage.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsageStepViewFragment_
    extends UsageStepViewFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current while init_ and the parent's onCreate run, so any listener
        // registered then is notified from onViewCreated; the previous notifier is restored
        // afterwards.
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
        // There is no fallback layout here: the view is whatever the parent inflated from mLayout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view be released.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Copies the arguments before the parent's onCreate, so onCreateView later finds mLayout
        // set.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UsageStepViewFragment_.FragmentBuilder_ builder() {
        return new UsageStepViewFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field keeps its default of 0 when the bundle or its key is missing.
        if (args!= null) {
            if (args.containsKey(M_PAGE_ARG)) {
                this.mPage = args.getInt(M_PAGE_ARG);
            }
            if (args.containsKey(M_LAYOUT_ARG)) {
                this.mLayout = args.getInt(M_LAYOUT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UsageStepViewFragment_.FragmentBuilder_, UsageStepViewFragment> {

        public UsageStepViewFragment_.FragmentBuilder_ mPage(int page) {
            args.putInt(M_PAGE_ARG, page);
            return this;
        }

        /**
         * Stores the layout under the key that injectFragmentArguments_ reads into mLayout.
         */
        public UsageStepViewFragment_.FragmentBuilder_ mLayout(int layout) {
            args.putInt(M_LAYOUT_ARG, layout);
            return this;
        }

        @Override
        public UsageStepViewFragment build() {
            UsageStepViewFragment_ fragment_ = new UsageStepViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

	/**
	 * These keys equal the parent's ARGS_LAYOUT and ARGS_PAGE, so the arguments written by
	 * newInstance are read back here.
	 */
	public static final String M_LAYOUT_ARG = "layout";
	public static final String M_PAGE_ARG = "page";

}
