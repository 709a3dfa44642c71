/*
 * Subclass that supplies the empty graph page's view lifecycle, view lookup, a per-instance bean
 * map and a builder. onCreateView keeps whatever view the parent returns and otherwise inflates
 * fragment_empty_graph_page. That view is cached in contentView_ for internalFindViewById until
 * onDestroyView clears it. onCreate installs this instance's notifier only while init_ and the
 * parent onCreate run, so anything registering in that window attaches to it, and onViewCreated
 * later fires it. The builder constructs this subclass and hands over the argument bundle.
 */
package jp.valrevio.alarm.ui.graph.page;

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
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyGraphPageViewFragment_
    extends EmptyGraphPageViewFragment
    implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_empty_graph_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EmptyGraphPageViewFragment_.FragmentBuilder_ builder() {
        return new EmptyGraphPageViewFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // One bean per class; putting the same class again replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EmptyGraphPageViewFragment_.FragmentBuilder_, EmptyGraphPageViewFragment>
    {
        @Override
        public EmptyGraphPageViewFragment build() {
            EmptyGraphPageViewFragment_ fragment_ = new EmptyGraphPageViewFragment_();
            // Passing the builder's bundle as arguments keeps it across fragment recreation.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
