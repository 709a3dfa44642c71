/*
 * Subclass of FaqViewFragment that supplies its view, binds its widgets and can build instances.
 * In onCreate it briefly installs its own OnViewChangedNotifier so that init_ registers this
 * fragment as the listener. onViewCreated then fires onViewChanged, which looks up faq_content and
 * the inquiry button through internalFindViewById. It also keeps a class-keyed bean map, and its
 * builder returns instances of this subclass.
 */
package jp.valrevio.alarm.ui.faq;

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

public final class FaqViewFragment_
        extends FaqViewFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds one bean per class; a class with no entry gives null from getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so this one is swapped in for the call
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class is used as is; the fragment_faq layout is inflated
        // only when the parent returns null, and it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_faq, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing mContent lets the help callback's null check skip setText once the view is
        // gone.
        this.mContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FaqViewFragment_.FragmentBuilder_ builder() {
        return new FaqViewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mContent stays null if the layout has no faq_content, and the click listener is set only
        // when the button is found.
        mContent = ((TextView) hasViews.internalFindViewById(R.id.faq_content));
        View view_faq_action_inquiry = hasViews.internalFindViewById(R.id.faq_action_inquiry);
        if (view_faq_action_inquiry!= null) {
            view_faq_action_inquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FaqViewFragment_.this.handleInquiry(view);
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FaqViewFragment>
    {

        @Override
        public FaqViewFragment build() {
            // The builder's collected arguments are set on the new fragment before it is returned
            // as a FaqViewFragment.
            FaqViewFragment_ fragment_ = new FaqViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
