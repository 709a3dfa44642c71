/*
 * Concrete page fragment that newInstance builds: it inflates fragment_graph_page when the base
 * class supplies no view, looks the views up into the inherited fields, wires the two indicators
 * to handlePrevious and handleNext, and routes the menu_graph_page items to the menu handlers.
 * Binding follows the AndroidAnnotations notifier sequence: onCreate registers this instance with
 * its own notifier, and onViewCreated fires that notifier, which runs onViewChanged against the
 * inflated view. onDestroyView nulls every bound field so no view from a destroyed layout stays
 * reachable.
 */
package jp.valrevio.alarm.ui.graph.page;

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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates fragment_graph_page, binds the views, the indicator clicks and the
 * page's menu.
 */
public final class GraphPageViewFragment_
    extends GraphPageViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * One notifier per instance; the listener registered in init_ lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; putBean for a class already present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ and super.onCreate run, so the
        // registration goes to it; the previous notifier is restored afterwards so later
        // registrations elsewhere go to their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView or after onDestroyView, so lookups at those times find nothing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the layout is inflated only when it returns null, with
        // attachToRoot false since the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_graph_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps old views from being used after the view is gone; onViewChanged
        // assigns them again when a new view is created.
        contentView_ = null;
        mDate = null;
        mAsleepWakeupTime = null;
        mSleepTime = null;
        mGraph = null;
        mPreviousIndicator = null;
        mNextIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the page menu never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so contentView_, set in onCreateView, is already there to look views
        // up in.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
    public void onViewChanged(HasViews hasViews) {
        mDate = ((TextView) hasViews.internalFindViewById(R.id.graph_date));
        mAsleepWakeupTime = ((TextView) hasViews.internalFindViewById(R.id.graph_asleep_wakeup_time));
        mSleepTime = ((TextView) hasViews.internalFindViewById(R.id.graph_sleep_time));
        // The layout element must be a SleepDepthGraph, or this cast throws ClassCastException.
        mGraph = ((SleepDepthGraph) hasViews.internalFindViewById(R.id.graph_sleep_depth));
        mPreviousIndicator = hasViews.internalFindViewById(R.id.graph_action_previous);
        mNextIndicator = hasViews.internalFindViewById(R.id.graph_action_next);
        // Listeners are set only for indicators the layout holds; a missing one stays null with no
        // click.
        if (mPreviousIndicator != null) {
            mPreviousIndicator.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GraphPageViewFragment_.this.handlePrevious(view);
                }

            });
        }
        if (mNextIndicator != null) {
            mNextIndicator.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GraphPageViewFragment_.this.handleNext(view);
                }

            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The page items are added before the base class sees the menu.
        menuInflater.inflate(R.menu.menu_graph_page, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // Each handled item returns true to consume the event; any other id falls through to
        // super.
        if (itemId_ == R.id.menu_share) {
            this.onShareMenuSelected();
            return true;
        }
        if (itemId_ == R.id.menu_delete) {
            this.onDeleteMenuSelected();
            return true;
        }
        if (itemId_ == R.id.menu_share_raw_data) {
            this.onShareRawDataMenuSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GraphPageViewFragment>
    {

        @Override
        public GraphPageViewFragment build() {
            // Builds the subclass and hands it the builder's arguments.
            GraphPageViewFragment_ fragment_ = new GraphPageViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
