/*
 * Subclass that binds the fragment's views and offers a builder. onCreate registers this fragment
 * with its own OnViewChangedNotifier while that notifier is swapped in, then restores the previous
 * one. onViewCreated fires that notifier, so onViewChanged looks up mListView and mDuration in the
 * view kept from onCreateView. onDestroyView drops the view and both references.
 */
package jp.valrevio.alarm.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreViewFragment_ extends StoreViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; onViewCreated tells it of the new view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    public StoreViewFragment_() {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        T _view;
        // Returns null before onCreateView or after onDestroyView, when no view is kept.
        if (contentView_ == null) {
            _view = null;
        } else {
            _view = contentView_.findViewById(id);
        }
        return _view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this fragment's notifier is current, because
        // registerOnViewChangedListener adds to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
        mListView = null;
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

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return (T)beans_.get(beanClass);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids are looked up in contentView_, the ListView returned by onCreateView, including
        // its header.
        mListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        mDuration = ((TextView) hasViews.internalFindViewById(R.id.music_setting_action_duration));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StoreViewFragment> {

        @Override
        public StoreViewFragment build() {
            StoreViewFragment_ fragment = new StoreViewFragment_();
            // args are the arguments gathered by the builder before build is called.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
