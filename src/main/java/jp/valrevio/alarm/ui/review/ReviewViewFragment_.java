/*
 * Concrete review fragment: it inflates fragment_review when the base class gives no view and
 * attaches click listeners to the three buttons, each calling one handler of ReviewViewFragment.
 * Binding uses the notifier sequence: onCreate registers this instance with its own notifier,
 * onViewCreated fires it, and onViewChanged then looks the buttons up in the inflated view. No
 * view is kept in a field, so onDestroyView has only the content view to drop.
 */
package jp.valrevio.alarm.ui.review;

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

/**
 * Subclass that inflates fragment_review and wires its three buttons to ReviewViewFragment.
 */
public final class ReviewViewFragment_
    extends ReviewViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance; the listener registered in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and super.onCreate run, so the registration
        // reaches it; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView or after onDestroyView, so no button is found then.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the base class supplied no view; attachToRoot false since the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_review, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the content view needs dropping; the buttons are reached only through their
        // listeners.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReviewViewFragment_.FragmentBuilder_ builder() {
        return new ReviewViewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            // Each block scopes its own view variable; a button missing from the layout simply
            // gets no listener.
            View view = hasViews.internalFindViewById(R.id.review_action_write);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReviewViewFragment_.this.handleWriteReview(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.review_action_later);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReviewViewFragment_.this.handleLater(view);
                    }
                });
            }
        }
        {
            // The review_action_never button is the one routed to handleDecline.
            View view = hasViews.internalFindViewById(R.id.review_action_never);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReviewViewFragment_.this.handleDecline(view);
                    }
                });
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReviewViewFragment_.FragmentBuilder_, ReviewViewFragment>
    {

        @Override
        public ReviewViewFragment build() {
            // Returns the subclass so the buttons are wired, with the builder's arguments.
            ReviewViewFragment_ fragment_ = new ReviewViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    /**
     * Beans keyed by class; putBean for a class already present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

}
