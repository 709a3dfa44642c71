/*
 * Drives one page of the sleep graph pager. It reads the record id, time zone, asleep and wake-up
 * times and page position from the fragment arguments. A CursorLoader then loads that record's
 * per-slot depth rows, which become a rescaled array of ten-minute samples handed to the view as a
 * GraphPageModel. It also shares a text summary with a captured graph image, shares the raw
 * accelerometer file and deletes the record. Paging goes through the inherited unlock flow: while
 * locked, a move or a cancelled swipe starts an unlock check, and mButtonsEnabled blocks further
 * moves until that check reports back.
 */
package jp.valrevio.alarm.ui.graph.page;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.ContentProviderProxy;
import jp.valrevio.alarm.model.SleepDepthDataStore;
import jp.valrevio.alarm.model.TokenStore;
import jp.valrevio.alarm.model.sql.SleepDepthEntities;
import jp.valrevio.alarm.provider.AccelerometerProvider;
import jp.valrevio.alarm.provider.GraphProvider;
import jp.valrevio.alarm.ui.DateFormatFactory;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.alarm.ui.graph.GraphPageCallbacks;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class GraphPagePresenterImpl extends UnlockPresenterImpl 
    implements GraphPagePresenter, 
        LoaderManager.LoaderCallbacks<Cursor>, GraphPageCallbacks.OnPageChangeCanceledListener {
    private static final String TAG = "GraphPagePresenter";

    @Inject
    private SleepDepthDataStore mSleepDepthDataStore;

    @Inject
    private ContentProviderProxy mContentProviderProxy;

    @Inject @ContextScoped
    private GraphPageCallbacks mCallbacks;

    @Inject
    private TokenStore mTokenStore;
    
    @Inject @ContextScoped
    private GraphPageView mView;

    /**
     * Set with the other argument-backed fields in bindArguments and not changed afterwards; the
     * times are epoch milliseconds.
     */
    private String mTimeZone;

    private long mId;

    static final String ARGS_TIME_ZONE = "time_zone";

    private static final String ARGS_ID = "_id";

    static final String ARGS_ASLEEP_TIME = "asleep_time";

    static final String ARGS_WAKE_UP_TIME = "wake_up_time";

    private static final String ARGS_PAGE = "page";

    private static final String ARGS_TOTAL_PAGE = "total_page";

    /**
     * 1-based position among mTotalPage pages, used for the arrow indicators and to match page
     * callbacks to this page.
     */
    private int mPage;

    private int mTotalPage;

    private long mAsleepTime;

    private long mWakeUpTime;

    /**
     * まとめの睡眠状態を取得するLoader。
     */
    private static final int SLEEP_DEPTH_SUMMARY = 0;
    
    /**
     * False from requestUnlock until isUnlocked or onUnlockFinish runs; while false, page moves
     * and further unlock requests are ignored.
     */
    private boolean mButtonsEnabled = true;

    @Override
    public void share() {
        // Skipped unless resumed, since it reads view text and starts an activity.
        if (!isResumed()) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/png");

        TextView sleepTimeTextView = mView.getSleepTime();
        final String DELIM = "/";
        // Expects text like "23:10 / 6:40": splitting on the slash, removing spaces and splitting
        // on colons gives "23","10" and "6","40". Text without a slash or colons makes the
        // indexing throw.
        String[] splittedTimeStr = 
                ((String)mView.getAsleepWakeupTime().getText()).split(DELIM);
        String[] sleepTimeStr = splittedTimeStr[0]
                .replaceAll(" ", "").split(":");
        String[] wakeTimeStr = splittedTimeStr[1]
                .replaceAll(" ", "").split(":");

        // Expects text like "7h 30m": splitting on the space and stripping h and m gives 7 and 30.
        String[] sleepTimeTotalStr = ((String) sleepTimeTextView.getText()).split(" ");
        String shareText = getString(R.string.text_share, 
                DateFormatFactory.newInstance(
                        getString(R.string.graph_date_format), mTimeZone)
                        .format(new Date(
                                calculatePresentDate(mAsleepTime, mTimeZone))),
                sleepTimeStr[0], 
                sleepTimeStr[1], 
                wakeTimeStr[0], 
                wakeTimeStr[1],
                sleepTimeTotalStr[0].replaceAll("h", ""), sleepTimeTotalStr[1]
                        .replaceAll("m", ""));

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        // The clipboard copy and toast happen before the graph capture, so if capture returns null
        // the user still has the text but no share activity starts.
        ClipboardManager clipboardManager = (ClipboardManager) this
                .getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(shareText);

        Toast.makeText(getActivity(),
                getString(R.string.clipboard_message_share),
                Toast.LENGTH_LONG).show();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        Bitmap bitmap = mView.captureGraph();
        if (bitmap == null) {
            return;
        }
        attachGraph(sendIntent, bitmap);
        startActivity(sendIntent);

    }

    /**
     * Registers a row for this record in the graph provider, writes the bitmap as PNG to the
     * returned URI, and only then adds that URI as the stream extra. On an IOException the intent
     * goes out without an attachment. The quality argument has no effect on lossless PNG.
     */
    private void attachGraph(Intent sendIntent, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("_id", mId);
        Uri uri = mContentProviderProxy.insert(GraphProvider.CONTENT_URI, values);
        OutputStream out;
        try {
            out = mContentProviderProxy.openOutputStream(uri);
            
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void delete() {
        // The data store removes the record first; then the raw file accelerometer_<id> in app
        // storage (e.g. accelerometer_42) is removed if present.
        mSleepDepthDataStore.delete(mId);
        deleteRawData();
    }

    private void deleteRawData() {
        File file = getActivity().getFileStreamPath("accelerometer_" + Long.toString(mId));
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, because bindArguments reads them unchecked.
        bindArguments();
    }

    private void bindArguments() {
        Bundle args = getArguments();
        mId = args.getLong(ARGS_ID);
        mTimeZone = args.getString(ARGS_TIME_ZONE);
        mAsleepTime = args.getLong(ARGS_ASLEEP_TIME);
        mWakeUpTime = args.getLong(ARGS_WAKE_UP_TIME);
        mPage = args.getInt(ARGS_PAGE);
        mTotalPage = args.getInt(ARGS_TOTAL_PAGE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with this as callbacks; onCreateLoader and onLoadFinished below build and
        // deliver the model.
        getLoaderManager().initLoader(SLEEP_DEPTH_SUMMARY, null, this);
        initIndicator();
        // unlockと同期させる。
        mCallbacks.setPageChangeEnabled(mTokenStore.getGraphContent().isUnlocked());
    }


    @Override
    public void moveToNextGraph() {
        // While locked, this starts an unlock check instead of moving, and the move is not
        // repeated after the unlock.
        if (!mTokenStore.getGraphContent().isUnlocked()) {
            requestUnlock();
            return;
        }
        continueMoveToNextGraph();
    }

    private void continueMoveToNextGraph() {
        // Also blocked while an unlock check is pending.
        if (!mButtonsEnabled) {
            return;
        }
        mCallbacks.onNextGraph();
    }

    @Override
    public void moveToPreviousGraph() {
        if (!mTokenStore.getGraphContent().isUnlocked()) {
            requestUnlock();
            return;
        }
        continueMoveToPreviousGraph();
    }

    private void continueMoveToPreviousGraph() {
        if (!mButtonsEnabled) {
            return;
        }
        mCallbacks.onPreviousGraph();
    }

    private void requestUnlock() {
        mButtonsEnabled = false;
        // The buttons stay disabled until isUnlocked or onUnlockFinish below runs.
        checkLockStatus(mTokenStore.getGraphContent().getProductKey());
    }
    
    private void initIndicator() {
        // Page 1 hides the previous arrow and the last page hides the next one; page 2 of 3 shows
        // both.
        mView.showPreviousIndicator(mPage > 1);
        mView.showNextIndicator(mPage < mTotalPage);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Selects slot number and depth for every summary row of this record in ascending slot
        // order. drain reads the columns by position, so the projection must stay UNIT then S.
        Uri uri = SleepDepthEntities.SleepDepthSummaryColumns.CONTENT_URI;
        String[] projection = {
            SleepDepthEntities.SleepDepthSummaryColumns.UNIT,
            SleepDepthEntities.SleepDepthSummaryColumns.S
        };
        String selection =
                String.format("%s=?",
                        SleepDepthEntities.SleepDepthSummaryColumns.HEADER_ID);

        String[] selectionArgs = {
                Long.toString(mId)
        };
        String sortOrder = String.format("%s asc", 
                SleepDepthEntities.SleepDepthSummaryColumns.UNIT);
        return new CursorLoader(getActivity(), uri, projection, selection,
                selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A cursor that is already closed is ignored rather than read.
        if (data.isClosed()) {
            return;
        }
        dispatchViewModel(data);
    }

    void dispatchViewModel(Cursor data) {
        double[] samples = drain(data);
        // Counts every cursor row, including rows drain dropped as out of range.
        int sampleCount = 0;
        if (samples.length > 0) {
            // 一件もないときは 0になる
            sampleCount = data.getCount();
        }
        long calculatedPresentTime = calculatePresentDate(mAsleepTime, mTimeZone);
        // Sleep length in milliseconds; for example, 23:00 to 06:30 gives 27,000,000.
        long sleepTime = mWakeUpTime - mAsleepTime;
        if (sampleCount >= 2) {
            // データが2つ以上あるなら　データを均す
            regulateSamples(samples);
        } 

        GraphPageModel model = new GraphPageModel(
                mTimeZone,
                calculatedPresentTime,
                mAsleepTime, 
                mWakeUpTime, 
                sleepTime,
                sampleCount,
                samples);
        mView.setSleepDepth(model);
    }

    /**
     * @param asleepTime 入眠時刻
     * @param timeZoneStr タイムゾーン
     * @return 日付として表す時間。5:00より前の場合、前日の日付として表す。
     */
    private static long calculatePresentDate(long asleepTime, String timeZoneStr) {
        // Example: asleep at 02:30 on the 10th is before 5:00, so the day moves to the 9th.
        // Minutes and smaller units are zeroed but the hour stays, giving 02:00 on the 9th. An
        // unknown zone id falls back to GMT.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
        calendar.setTimeInMillis(asleepTime);
        // 1日の境目は5時なので、その時間より前なら、前日を表示
        if (calendar.get(Calendar.HOUR_OF_DAY) < 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void regulateSamples(double[] samples) {

        // The minimum and maximum skip index 0 and NaN slots, start at 1.0 and 0.0, and are
        // clamped into 0..1.
        double min = 1.0;
        for (int i = 1; i < samples.length; i++) {
            double v;
            if (!Double.isNaN(v = samples[i])) {
                min = Math.min(min, v);
            }
        }
        min = Math.max(0, min);

        double max = 0.0;
        for (int i = 1; i < samples.length; i++) {
            double v;
            if (!Double.isNaN(v = samples[i])) {
                max = Math.max(max, v);
            }
        }
        max = Math.min(1.0, max);

        // Each filled slot, index 0 included, is stretched so min stays min and max becomes 1.0.
        // Example: with min 0.2 and max 0.6, a value of 0.4 becomes 0.2 + 0.8 × (0.2 / 0.4) = 0.6.
        // When min equals max, a value equal to both gives 0/0 and is kept; every result is capped
        // at 1.0.
        for (int i = 0; i < samples.length; i++) {
            double v;
            if (!Double.isNaN(v = samples[i])) {
                double nv = remap(v, min, max, min, 1.0);
                if (Double.isNaN(nv)) {
                    nv = v;
                }
                samples[i] = Math.min(1.0, nv);
            }
        }
    }

    /**
     * Linear map; with a equal to low, as regulateSamples calls it, a maps to low and b maps to
     * high.
     */
    private double remap(double x, double a, double b, double low, double high) {
        return low + (high - low) * ((x - a) / (b - low));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // 使わない
    }

    /**
     * @param c 睡眠状態のカーソル
     * @return データを消化した配列。データがない場合は長さ0の配列
     */
    private double[] drain(Cursor c) {
        // A zero span also yields an empty array, since its ceiling is 0.
        long total = mWakeUpTime - mAsleepTime;
        // 睡眠合計がマイナスになる場合は無視し、長さが0の配列を返す。
        if (total < 0) {
            return new double[0];
        }
        // 10分ごとに1サンプル
        int sampleCount = (int) Math.ceil(total
                / (double) 600000L);

        // The slot count rounds up: 7h05m is 25,500,000 ms, or 42.5 slots, so 43. Slots with no
        // row stay NaN, and regulateSamples skips them.
        double[] samples = new double[sampleCount];
        Arrays.fill(samples, Double.NaN);

        while (c.moveToNext()) {
            int unit = c.getInt(0);
            float s = c.getFloat(1);
            // Units are 1-based; rows outside 1..sampleCount are dropped, and when a unit repeats
            // the last row's value wins.
            if (unit <= 0 || unit > sampleCount) {
                continue;
            }
            samples[unit - 1] = s;
        }
        return samples;
    }

    @Override
    protected void isUnlocked(String productKey) {
        // Reached directly or through onUnlockSuccess; enables both swiping and the arrow buttons.
        showUnlockCompleteDialog();
        mCallbacks.setPageChangeEnabled(true);
        mButtonsEnabled = true;
    }

    @Override
    protected void onUnlockSuccess(User user, Product product) {
        isUnlocked(product.getKey());
    }

    @Override
    protected void onUnlockFinish() {
        // Re-enables only the buttons, not swiping, so a later move retries and asks for unlock
        // again if still locked.
        mButtonsEnabled = true;
    }

    @Override
    public void onPageChangeCanceled(int page) {
        // Callbacks for other pages are ignored; on this page a cancelled swipe asks for unlock
        // unless a request is already pending.
        if (page != mPage) {
            return;
        }
        if (mButtonsEnabled) {
            requestUnlock();
        }
    }

    @Override
    public void shareRawData() {
        
        // Only the page currently shown in the pager, and only while resumed, shares.
        if (mCallbacks.getCurrentPage() != mPage) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        
        // The subject is the same display date that share uses, with a Japanese "Accelerometer: "
        // prefix. The body tells the reader that each record is a long timestamp followed by x, y
        // and z floats, read with DataInputStream.
        String textSubject = "加速度センサー: " + DateFormatFactory.newInstance(
                getString(R.string.graph_date_format), mTimeZone)
                .format(new Date(
                        calculatePresentDate(mAsleepTime, mTimeZone)));
        String text = "システム時間(long),加速度x(float),加速度y(float),加速度z(float) の順でDataInputStreamで読み出すこと";
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, textSubject);
        
        // The stream is the accelerometer provider URI with this record id appended.
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(AccelerometerProvider.CONTENT_URI, mId));
        startActivity(intent);
    }
}
