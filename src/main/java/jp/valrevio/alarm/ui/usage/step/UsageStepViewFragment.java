/*
 * Shows one plain page of the usage guide by inflating the layout resource passed in its
 * arguments. newInstance stores the page and the layout, and the subclass copies them into mPage
 * and mLayout during onCreate. onCreateView then inflates mLayout.
 */
package jp.valrevio.alarm.ui.usage.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

public class UsageStepViewFragment
    extends ViewFragment
    implements UsageStepView {

    @Inject
    @ContextScoped
    private UsageStepPresenter mPresenter;

    int mPage;
    int mLayout;

    private static final String ARGS_PAGE = "page";
    private static final String ARGS_LAYOUT = "layout";

    /**
     * The layout key matches M_LAYOUT_ARG, so resource reaches mLayout before onCreateView runs.
     */
    public static Fragment newInstance(int page, int resource) {

        Fragment fragment;
        fragment = UsageStepViewFragment_.builder().build();

        Bundle args;
        args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        args.putInt(ARGS_LAYOUT, resource);
        fragment.setArguments(args);

        return fragment;
    }

    public UsageStepViewFragment() {
    }

    /* The onCreateView function */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on mLayout having been copied from the arguments during onCreate, which runs
        // before this method.
        return inflater.inflate(mLayout, container, false);
    }

}
