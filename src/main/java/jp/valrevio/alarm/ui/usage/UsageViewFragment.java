/*
 * Draws a row of indicator dots for the usage pager and marks the current page by replacing its
 * dot with the page number. setupIndicator fills the container that the subclass binds once the
 * view exists. setIndicator then swaps labels and remembers the marked index in mCurrentPosition.
 */
package jp.valrevio.alarm.ui.usage;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * [#MVP] Usage View Fragment
 */
public class UsageViewFragment extends ViewFragment implements UsageView {

    @Inject
    @ContextScoped
    private UsagePresenter mPresenter;

    /**
     * Bound to the indicator container by the subclass when the view is created, and cleared when
     * the view is destroyed.
     */
    ViewGroup mContainer;

    @Inject(optional = true)
    private Typeface mTypefaceR;

    /**
     * -1 means no dot is marked yet, so the first setIndicator call has no old dot to reset.
     */
    private int mCurrentPosition = -1;

    public UsageViewFragment() {
    }

    /**
     * インジケータをセットアップします.
     *
     * @param numOfSteps
     */
    public void setupIndicator(int numOfSteps) {

        // With six steps this adds six dots; the setIndicator(0) call below then labels the first
        // dot 1.
        for (int i = 0; i < numOfSteps; i += 1) {

            final TextView tv = new TextView(getActivity());
            tv.setTypeface(mTypefaceR);
            tv.setText("\u30fb");
            mContainer.addView(tv);

        }

        // 最初は0にセットしてみる
        setIndicator(0);
    }

    /**
     * インジケータをセットします.
     *
     * @param which
     */
    public void setIndicator(int which) {

        // Repeating the current index changes nothing, so the labels are not rewritten.
        if (mCurrentPosition == which) {
            return;
        }

        final int count;
        count = mContainer.getChildCount();

        // 既存位置のものはクリア
        int oldPosition = mCurrentPosition;
        // The bounds check skips the reset when the old position is -1.
        if (0 <= oldPosition && oldPosition < count) {
            TextView oldView = (TextView) mContainer.getChildAt(oldPosition);
            oldView.setText("\u30fb");
        }

        // 新しい位置
        int newPosition = which;
        // Example: moving from 0 to 2 turns child 0 back into a dot and labels child 2 as 3.
        TextView newView = (TextView) mContainer.getChildAt(newPosition);
        newView.setText(String.valueOf(newPosition + 1));
        mCurrentPosition = newPosition;

    }

}
