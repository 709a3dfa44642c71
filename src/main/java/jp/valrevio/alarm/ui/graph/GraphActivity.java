/*
 * Shows one graph page per sleep-depth header row in a ViewPager. The rows come from a
 * CursorLoader started in onCreate and are bound in onLoadFinished; an empty result gets a
 * one-page placeholder adapter instead. Pages move forward or back through the GraphPageCallbacks
 * methods. While page change is disabled, a swipe listener posts a message whose handler
 * re-enables the pager, scrolls to the last page and notifies the listeners registered for
 * attached fragments. The selected index is saved in the state bundle and reapplied when the
 * cursor is bound.
 */
package jp.valrevio.alarm.ui.graph;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.SlideMenuActivity;
import jp.valrevio.alarm.model.sql.SleepDepthEntities;
import jp.valrevio.alarm.ui.graph.page.EmptyGraphPageViewFragment;
import jp.valrevio.alarm.ui.graph.page.GraphPageViewFragment;

/**
 * グラフ一覧のActivity
 */
public class GraphActivity extends SlideMenuActivity implements GraphPageCallbacks ,
    LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * 睡眠深度データ
   */
  private static final class GraphPagerAdapter extends FragmentStatePagerAdapter {

    /** カーソル */
    private Cursor mCursor;

    /**
     * <code>GraphPagerAdapter</code>を構築する。
     *
     * @param fragmentManager the fragment manager
     * @param cursor カーソル
     */
    public GraphPagerAdapter(FragmentManager fragmentManager,
        Cursor cursor) {
      // Only the visible page fragment is moved to the resumed state; the neighbouring pages the
      // pager keeps stop at started.
      super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      // The loader owns the cursor and this adapter only reads it; each finished load builds a new
      // adapter.
      mCursor = cursor;
    }

    @Override
    public int getCount() {
      // One page per row, so five rows give five pages.
      return mCursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
      // moveToPosition returns false when position is outside 0..count-1, and that selects the
      // fallback values below.
      boolean result = mCursor.moveToPosition(position);
      // Columns 0 to 3 follow the projection in onCreateLoader: id, time zone, asleep time and
      // wakeup time. The last two arguments are the 1-based page number and the total, so position
      // 2 of 5 rows becomes page 3 of 5.
      return GraphPageViewFragment.newInstance(
          (result ? mCursor.getLong(0) : 0L),
          (result ? mCursor.getString(1) : ""),
          (result ? mCursor.getLong(2) : 0L),
          (result ? mCursor.getLong(3) : 0L),
          (position + 1), getCount());
    }
  }

  /**
   * 睡眠深度データがない場合
   */
  private static final class EmptyGraphPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * <code>EmptyGraphPagerAdapter</code>を構築する。
     *
     * @param fragmentManager the fragment manager
     */
    public EmptyGraphPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      // データがない場合の仮データをセット
      return 1;
    }

    @Override
    public Fragment getItem(int position) {
      // Position is ignored because index 0 is the only page, and each call builds a fresh
      // placeholder.
      return EmptyGraphPageViewFragment.newInstance();
    }
  }

  /**
   * Handler.
   */
  private static final class GraphHandler extends Handler {

    /** グラフActivity. */
    private Reference<GraphActivity> mActivity;

    /**
     * <code>GraphHandler</code>を構築する。
     * @param activity グラフActivity
     */
    public GraphHandler(GraphActivity activity) {
      // The activity is held weakly so a queued message does not keep a finished activity in
      // memory; handleMessage returns early once it has been collected.
      mActivity = new WeakReference<GraphActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_CANCEL_PAGE_CHANGE) {
        GraphActivity activity = mActivity.get();
        if (activity == null) {
          return;
        }
        // ページ送りを無効にしていたのを解除して、最後のページまでスクロールする
        activity.mViewPager.setEnabled(true);
        // The target is count - 1, so with 5 pages the pager animates to index 4, and the
        // placeholder adapter gives index 0.
        activity.mViewPager.setCurrentItem((activity.mPagerAdapter.getCount() - 1), true);

        // ページ送りをキャンセルした事を各Fragmentに伝搬
        activity.dispathPageChangeCanceled();
      }
    }
  }

  /** 選択なし. */
  private static final int PAGE_UNSELECTED = -1;

  /** 睡眠深度サマリの場合. */
  private static final int SLEEP_DEPTH_SUMMARY = 0;

  /** メッセージ.最後のページにスクロールさせるのをキャンセル. */
  private static final int MSG_CANCEL_PAGE_CHANGE = 0;

  /** {@link ViewPager} の現在ページ番号のキー. */
  private static final String STATE_CURRENT_ITEM = "current_item";

  /** {@link GraphPageCallbacks.OnPageChangeCanceledListener#onPageChangeCanceled(int)} のinvoker. */
  private static final GenericActivity.ListenerInvoker<GraphPageCallbacks.OnPageChangeCanceledListener, Integer[]> sOnPageChangeCanceledListenerInvoker = new GenericActivity.ListenerInvoker<GraphPageCallbacks.OnPageChangeCanceledListener, Integer[]>() {

    @Override
    public void invokeListener(GraphPageCallbacks.OnPageChangeCanceledListener listener, Integer[] params) {
      // Only the first element is passed on; dispathPageChangeCanceled puts the current page
      // number there.
      listener.onPageChangeCanceled(params[0]);
    }
  };

  /** ハンドラ. */
  private Handler mHandler;

  /** ViewPager */
  private ViewPager mViewPager;

  /** ViewPagerのAdapter. */
  private PagerAdapter mPagerAdapter;

  /** ViewPagerのページチェンジリスナー. */
  private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      // 必要な処理はなし
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
      // オフセット0.0は無視する
      if(positionOffset == 0.0f) {
        // An offset of exactly 0 means the pages are aligned, so there is nothing to pull back.
        return;
      }
      // オフセットが0.5を超える場合は無視する
      if(positionOffset > 0.5f) {
        // Only offsets in (0, 0.5] reach the code below: 0.3 disables paging and queues the
        // message, while 0.7 is ignored.
        return;
      }

      // ページ送りを無効にして、ページを元に戻すメッセージを送る
      mViewPager.setEnabled(false);
      // Posting defers the jump to the last page until after this scroll callback returns;
      // GraphHandler then undoes setEnabled(false).
      mHandler.sendEmptyMessage(MSG_CANCEL_PAGE_CHANGE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // 必要な処理はなし
    }
  };

  /** 現在ページ */
  private int mCurrentItem = PAGE_UNSELECTED;

  /** {@link GraphPageCallbacks.OnPageChangeCanceledListener} のリスニング情報. */
  private WeakHashMap<Fragment, Reference<GraphPageCallbacks.OnPageChangeCanceledListener>[]> mOnPageChangeCanceledListener = new WeakHashMap<Fragment, Reference<GraphPageCallbacks.OnPageChangeCanceledListener>[]>();

  /** {@inheritDoc} */
  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    // Each attached fragment is passed to addListener together with the listener interface and the
    // map. The map holds fragments as weak keys, so an entry disappears once its fragment is
    // collected.
    addListener(GraphPageCallbacks.OnPageChangeCanceledListener.class, mOnPageChangeCanceledListener, fragment);
  }

  /** {@inheritDoc} */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the 0-based pager index, which onCreate reads back into mCurrentItem.
    outState.putInt(STATE_CURRENT_ITEM, mViewPager.getCurrentItem());
  }

  /**
   * ページ送りをキャンセルした事をリスナに通知する。
   */
  public void dispathPageChangeCanceled() {
    // Pages count from 1, as the pages and getCurrentPage number them.
    Integer[] params = new Integer[] {getCurrentPage()};
    // Calls the static invoker for each listener recorded in mOnPageChangeCanceledListener.
    invokeListeners(mOnPageChangeCanceledListener, sOnPageChangeCanceledListenerInvoker, params);
  }

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(savedInstanceState != null) {
      // A missing key falls back to PAGE_UNSELECTED, which makes bindViewPager choose the newest
      // page.
      mCurrentItem = savedInstanceState.getInt(STATE_CURRENT_ITEM, PAGE_UNSELECTED);
    }
    // The handler uses the looper of the thread that runs onCreate, and it must exist before the
    // page listener can post to it.
    mHandler = new GraphHandler(this);
    setContentView(R.layout.activity_graph);
    createSlideMenu(this);
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    // mViewPager must be assigned before initLoader, because bindViewPager uses it when the load
    // finishes.
    getSupportLoaderManager().initLoader(SLEEP_DEPTH_SUMMARY, null, this);
  }

  /**
   * {@link ViewPager} をバインドする。
   */
  private void bindViewPager(Cursor cursor) {
    // An empty result still gets one placeholder page.
    if (cursor.getCount() == 0) {
      // データが無い場合は、ダミーデータでAdapterを設定
      mPagerAdapter = new EmptyGraphPagerAdapter(getSupportFragmentManager());
    } else {
      // データがある場合は、実際のデータでAdapterを設定
      mPagerAdapter = new GraphPagerAdapter(getSupportFragmentManager(), cursor);
    }
    mViewPager.setAdapter(mPagerAdapter);
    // 現在ページの設定、保持されているページがない場合は最新のページ(= count - 1)を設定
    int currentItem = mCurrentItem <= PAGE_UNSELECTED ? mPagerAdapter.getCount() - 1 : mCurrentItem;
    mViewPager.setCurrentItem(currentItem);
  }

  /** {@inheritDoc} */
  @Override
  public void onNextGraph() {
    int nextPosition = mViewPager.getCurrentItem() + 1;
    // This is an animated move to the next index, computed from the current item.
    mViewPager.setCurrentItem(nextPosition, true);
  }

  /** {@inheritDoc} */
  @Override
  public void onPreviousGraph() {
    int previousPosition = mViewPager.getCurrentItem() - 1;
    mViewPager.setCurrentItem(previousPosition, true);
  }

  /** {@inheritDoc} */
  @Override
  public void setPageChangeEnabled(boolean enabled) {
    if(enabled) {
      // Passing null removes the pull-back listener, so swipes change pages normally. Disabling
      // installs it, so a partial swipe is returned to the last page.
      mViewPager.setOnPageChangeListener(null);
    } else {
      mViewPager.setOnPageChangeListener(mOnPageChangeListener);
    }
  }

  /** {@inheritDoc} */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri uri = SleepDepthEntities.SleepDepthHeaderColumns.CONTENT_URI;
    String selection = null;
    String[] selectionArgs = null;
    String[] projection = new String[] {SleepDepthEntities.SleepDepthHeaderColumns._ID,
        SleepDepthEntities.SleepDepthHeaderColumns.TIME_ZONE,
        SleepDepthEntities.SleepDepthHeaderColumns.ASLEEP_TIME,
        SleepDepthEntities.SleepDepthHeaderColumns.WAKEUP_TIME};
    String sortOrder = SleepDepthEntities.SleepDepthHeaderColumns.DEFAULT_SORT_ORDER;
    // The provider's default sort order decides the page order, and bindViewPager and GraphHandler
    // treat the last index as the page to show.
    return new CursorLoader(this, uri, projection, selection, selectionArgs, sortOrder);
  }

  /** {@inheritDoc} */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Each new or reloaded cursor replaces the adapter, so all pages are rebuilt.
    bindViewPager(data);
  }

  /** {@inheritDoc} */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Resetした時に特にやる作業はなし
  }

  /**
   * 現在ページを取得する。
   *
   * @return 現在ページ
   */
  @Override
  public int getCurrentPage() {
    // Converts the 0-based pager index to a 1-based page number, so index 0 is page 1.
    return mViewPager.getCurrentItem() + 1;
  }

  /** {@inheritDoc} */
  @Override
  protected int getDefaultCheckPosition() {
    // Returns the graph menu index as this screen's default check position.
    return MENU_INDEX_GRAPH;
  }
}
