/*
 * Subclass of UsageViewFragment that wires its views through the AndroidAnnotations API. During
 * onCreate it makes its own notifier current so that it can register itself as a view-change
 * listener. After onViewCreated, that notifier calls onViewChanged, which binds mContainer to the
 * indicator container. onCreateView uses the parent's view or falls back to the fragment_usage
 * layout, and the builder passes its arguments to a new instance.
 */
package jp.valrevio.alarm.ui.usage;

import android.os.Bundle;
import android.view.LayoutInflater;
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

public final class UsageViewFragment_
    extends UsageViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that listeners registered during init_ and the
        // parent's onCreate land on this instance; the previous notifier is restored afterwards so
        // other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view has been created and after it has been destroyed.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_usage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view be freed; mContainer is bound again
        // on the next onViewCreated.
        this.contentView_ = null;
        this.mContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so mContainer is set only after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UsageViewFragment_.FragmentBuilder_ builder() {
        return new UsageViewFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored through putBean.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.indicator_container));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UsageViewFragment_.FragmentBuilder_, UsageViewFragment> {


        @Override
        public UsageViewFragment build() {
            UsageViewFragment_ fragment_ = new UsageViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
