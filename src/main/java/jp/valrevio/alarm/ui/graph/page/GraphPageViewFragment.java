/*
 * Shows one night's sleep record as a page: setSleepDepth fills the date, the asleep/wake-up pair,
 * the sleep duration and the bar graph from a GraphPageModel, formatting every time in the
 * record's own time zone. The presenter drives the page through the GraphPageView methods (texts,
 * indicators, graph capture), and the indicator clicks and menu choices go back to the presenter.
 * The view fields are assigned only by the subclass once its layout exists, so the view methods
 * can run only between view creation and onDestroyView.
 */
package jp.valrevio.alarm.ui.graph.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import java.text.DateFormat;
import java.util.Date;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.ImageUtils;
import jp.valrevio.alarm.ui.DateFormatFactory;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockViewFragment;

/**
 * One night's graph page: date, asleep and wake-up times, sleep time and the sleep-depth graph.
 * Instances come from newInstance, which builds {@code GraphPageViewFragment_}.
 */
public class GraphPageViewFragment extends UnlockViewFragment implements GraphPageView {

    @Inject
    @ContextScoped
    private GraphPagePresenter mPresenter;

    @Inject
    private ImageUtils mImageUtils;

    /**
     * Package-private so the subclass can assign these fields when the view is created and null
     * them when it is destroyed.
     */
    TextView mDate;

    TextView mAsleepWakeupTime;

    TextView mSleepTime;

    SleepDepthGraph mGraph;

    View mPreviousIndicator;

    View mNextIndicator;

    /**
     * The argument keys are the ones GraphPagePresenterImpl reads.
     */
    public static GraphPageViewFragment newInstance(long id, String timeZone, long asleepTime,
            long wakeupTime, int page, int totalPage) {
        // The subclass builder is used because only that subclass inflates the layout and binds
        // these fields; a plain instance of this class would leave them null.
        GraphPageViewFragment fragment = GraphPageViewFragment_.builder().build();
        // setArguments replaces the bundle the builder just set, so every argument the page needs
        // must go into this one.
        Bundle args = new Bundle();
        args.putLong("_id", id);
        args.putString(GraphPagePresenterImpl.ARGS_TIME_ZONE, timeZone);
        args.putLong(GraphPagePresenterImpl.ARGS_ASLEEP_TIME, asleepTime);
        args.putLong(GraphPagePresenterImpl.ARGS_WAKE_UP_TIME, wakeupTime);
        args.putInt("page", page);
        args.putInt("total_page", totalPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTrackLabel() {
        return "グラフ";
    }

    @Override
    public TextView getAsleepWakeupTime() {
        return mAsleepWakeupTime;
    }

    @Override
    public TextView getSleepTime() {
        return mSleepTime;
    }

    @Override
    public Bitmap captureGraph() {
        // A graph not laid out yet has no size to capture.
        if (mGraph.getWidth() == 0 || mGraph.getHeight() == 0) {
            return null;
        }
        // Captures at the graph's current laid-out size.
        return mImageUtils.captureView(mGraph, mGraph.getWidth(), mGraph.getHeight());
    }

    @Override
    public void setSleepDepth(GraphPageModel model) {
        String timeZone = model.getTimeZoneId();
        mDate.setText(DateFormatFactory.newInstance(getString(R.string.graph_date_format), timeZone)
                .format(new Date(model.getPresentTime())));
        // share() parses these two texts back: "HH:mm / HH:mm" and "<h>h <m>m".
        DateFormat time = DateFormatFactory.newInstance("HH:mm", timeZone);
        // The same formatter and zone serve both times, giving text such as "23:15 / 06:40".
        mAsleepWakeupTime.setText(time.format(new Date(model.getAsleepTime())) + " / "
                + time.format(new Date(model.getWakeupTime())));
        // Whole minutes, truncated: 27,000,000 ms gives 450 minutes, shown as "7h 30m"; any
        // remainder under a minute is dropped.
        long minutes = model.getSleepTime() / 60000L;
        mSleepTime.setText((minutes / 60) + "h " + (minutes % 60) + "m");
        mGraph.setSamples(model.getSamples());
    }

    @Override
    public void showPreviousIndicator(boolean show) {
        // INVISIBLE keeps the indicator's space, so the layout does not shift between the first,
        // middle and last pages.
        mPreviousIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showNextIndicator(boolean show) {
        mNextIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from the click listener the subclass sets; the view argument is not used.
     */
    public void handlePrevious(View view) {
        mPresenter.moveToPreviousGraph();
    }

    public void handleNext(View view) {
        mPresenter.moveToNextGraph();
    }

    /**
     * The three menu handlers are called from the subclass's onOptionsItemSelected.
     */
    void onShareMenuSelected() {
        mPresenter.share();
    }

    void onDeleteMenuSelected() {
        mPresenter.delete();
    }

    void onShareRawDataMenuSelected() {
        mPresenter.shareRawData();
    }

    /**
     * Draws one bar per 10-minute slot, hanging from the top as deep as the slot's sleep depth
     * (0 to 1); slots with no data (NaN) stay empty.
     */
    public static class SleepDepthGraph extends View {

        private final Paint mPaint = new Paint();

        /**
         * Starts as an empty array, so a draw before setSamples paints nothing.
         */
        private double[] mSamples = new double[0];

        public SleepDepthGraph(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(0xff3949ab);
        }

        void setSamples(double[] samples) {
            // The array is stored as passed, not copied; invalidate schedules a redraw with it.
            mSamples = samples;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Math.max keeps the divisor at least 1 when there are no samples; a 720-px view with
            // 48 samples gives 15-px bars.
            float barWidth = (float) getWidth() / Math.max(1, mSamples.length);
            for (int i = 0; i < mSamples.length; i++) {
                if (!Double.isNaN(mSamples[i])) {
                    // The right edge is one pixel short, leaving a gap between bars; a depth of
                    // 0.5 in a 400-px-high view fills the top 200 px.
                    canvas.drawRect(i * barWidth, 0, (i + 1) * barWidth - 1,
                            (float) (getHeight() * mSamples[i]), mPaint);
                }
            }
        }
    }
}
