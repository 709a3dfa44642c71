/*
 * Builds the navigation drawer for the activities that extend this class, with a menu
 * advertisement area at its top. A subclass calls createSlideMenu once its layout is set, and
 * before onPostCreate, which uses the drawer toggle that call creates. createSlideMenu wires up
 * the list, the toggle, an AdMob banner and a web view that shows a configurable menu ad page. The
 * list adapter holds fixed screen rows, then recommended apps and a questionnaire row. The apps
 * come from saved settings or from the app-link client, which saves them for later. Screen rows
 * start their activity and log an analytics action, and app rows launch the installed app or open
 * its link. setVisibleyMenuAd sets the visibility of the web view, banner and image, and the ad
 * and page load callbacks call it.
 */
package jp.valrevio.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.tordalix.app.link.net.listener.OnGetMenuItemListener;
import jp.valrevio.alarm.analytics.GoogleAnalyticsTrackerFacade;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.graph.GraphActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.question.QuestionWebViewActivity;
import jp.valrevio.alarm.ui.setting.SettingActivity;
import jp.valrevio.alarm.ui.store.StoreActivity;
import jp.valrevio.alarm.util.ZaAppLinkNetClient;

public class SlideMenuActivity extends GenericActivity {
    /**
     * Analytics category for drawer events such as the drawer opening fully; the next constant is
     * the category for which row was tapped.
     */
    private static final String CATEGORY_SLIDEMENU = "スライドメニュー";
    private static final String CATEGORY_SLIDEMENU_TAP = "スライドメニュータップ情報";
    /**
     * Row positions in DrawerAdapter's list: the top header at 0, the four screen rows at 1 to 4,
     * and the recommended-apps header at 5. selectItem switches on these, so reordering the
     * adapter's rows means changing these values too.
     */
    protected static final int MENU_INDEX_HEAD_1 = 0;
    protected static final int MENU_INDEX_ALARM = 1;
    protected static final int MENU_INDEX_GRAPH = 2;
    protected static final int MENU_INDEX_STORE = 3;
    protected static final int MENU_INDEX_SETTINGS = 4;
    protected static final int MENU_INDEX_COLUMN = 5;

    @Inject
    AppSettings mAppSettings;

    @Inject
    GoogleAnalyticsTrackerFacade mGoogleAnalyticsTrackerFacade;

    /**
     * Optional injection: with no binding this stays null, and every row builder passes it to
     * setTypeface as it is.
     */
    @Inject(optional = true)
    private Typeface mTypefaceR;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private View mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ZaAppLinkNetClient appLinkNetClient;
    private Activity mActivity;
    private WebView mWebView;
    private AdView mAdView;
    private ImageView mMenuImageView;
    /**
     * Starts true and is cleared by the web view's error callback. Nothing sets it back, so after
     * one load error every later finished page hides the web view.
     */
    private Boolean isLoadWebView = true;
    /**
     * Set once the menu ad page has been requested, or once the drawer listener has made its one
     * attempt; it keeps the drawer listener from calling createMenuAd again.
     */
    private boolean webViewUrlSet = false;
    /**
     * Chooses which of the banner and the image holds the menu slot in setVisibleyMenuAd; only the
     * banner's load callbacks change it.
     */
    private boolean isAdLoaded = false;

    /**
     * 保存するアプリ一覧データの区切り文字
     */
    public static final String MENU_APP_DELIMITER = "@@@";

    /**
     * アイテムの種類
     */
    private enum MenuType {
        /**
         * The adapter reports HEAD rows as disabled, so the list delivers no clicks for them; BODY
         * rows are clickable.
         */
        HEAD, BODY;
    }

    /**
     * アイテムの種類の詳細
     */
    private enum MenuTypeDetail {
        MENU_HEAD,
        MENU,
        APP_HEAD,
        APP,
        QUESTION_HEAD,
        QUESTION,
        /**
         * No row in the adapter's data has this value; it only tags the empty placeholder view
         * that replaces rows hidden by locale or API level.
         */
        BLANK;
    }

    /**
     * The toggle consumes the home button press and opens or closes the drawer; any other item
     * falls through to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarDrawerToggle がIDの選択処理を行う
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the content view to contain slide_menu_list, left_drawer, drawer_layout, detail_view,
     * menu_view and header_layout. Building the DrawerAdapter reads mAppSettings and may start the
     * network fetch of the app list.
     */
    protected void createSlideMenu(Activity activity) {
        appLinkNetClient = ZaAppLinkNetClient.sharedClient();
        mActivity = activity;

        // Set the adapter for the list view
        mDrawerList = (ListView) findViewById(R.id.slide_menu_list);
        mDrawerList.setAdapter(new DrawerAdapter(this));
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList.setScrollingCacheEnabled(false);

        mDrawer = findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            // Logs only when the drawer has fully opened, not on each drag step.
            public void onDrawerOpened(View drawerView) {
                mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU,
                        "開ききった時");
            }

            // Fires on every drag or settle change, so the menu ad is requested on the first
            // interaction unless already marked requested. With an empty ad URL, createMenuAd
            // leaves the flag false, so it runs a second time here.
            public void onDrawerStateChanged(int newState) {
                // メニュー広告をまだ読み込んでいなければ読み込む
                if (!webViewUrlSet) {
                    createMenuAd();
                    webViewUrlSet = true;
                }
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Marks the current screen's row; subclasses pick that row through
        // getDefaultCheckPosition.
        mDrawerList.setItemChecked(getDefaultCheckPosition(), true);
        mWebView = (WebView) findViewById(R.id.detail_view);
        mMenuImageView = (ImageView) findViewById(R.id.menu_view);
        mMenuImageView.setOnClickListener(new DrawerMenuAdsImageClickListener());

        //アドモブ
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_ad_unit_id_banner));
        mAdView.setAdSize(new AdSize(240, 144));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The listener reuses the current web view and menu slot visibility (that of the
                // banner or the image, whichever holds it) and only switches which of them holds it.
                isAdLoaded = true;
                setVisibleyMenuAd(
                        mWebView.getVisibility(),
                        mAdView.getVisibility() == View.VISIBLE ? View.VISIBLE : mMenuImageView.getVisibility()
                );
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                isAdLoaded = false;
                setVisibleyMenuAd(
                        mWebView.getVisibility(),
                        mAdView.getVisibility() == View.VISIBLE ? View.VISIBLE : mMenuImageView.getVisibility()
                );
            }
        });
        // The banner is added in code, centered inside header_layout with its own wrap-content
        // size.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mAdView, params);
        // The SDK is initialized before the first request is built and loaded.
        MobileAds.initialize(getApplicationContext());
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Start state: web view hidden and menu slot shown, which is the image because isAdLoaded
        // is still false. createMenuAd then shows the web view instead if an ad URL is set.
        setVisibleyMenuAd(View.GONE, View.VISIBLE);
        createMenuAd();
    }

    /**
     * Syncing after state restore makes the toggle's indicator match whether the drawer is open.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Forwarding the change lets the toggle refresh its indicator for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The position is the row index in the adapter's data, which selectItem indexes
            // directly.
            selectItem(position);
        }
    }

    // スライドメニューの項目をクリックした際に呼び出される
    private void selectItem(int position) {
        // The row is checked first so it shows as current while the drawer closes; the APP branch
        // later moves the check back.
        mDrawerList.setItemChecked(position, true);
        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawer);

        DrawerAdapter adapter = (DrawerAdapter) mDrawerList.getAdapter();

        Intent intent = null;
        // The branch is picked by the row's detail, and for MENU rows by position. For example,
        // position 2 logs "グラフ" and opens GraphActivity.
        switch (adapter.getMenuTypeDetail(position)) {
            case MENU:
                switch (position) {
                    case MENU_INDEX_ALARM:
                        mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU_TAP, "ホーム");
                        intent = MainActivity.newIntentForNoSplash(this);
                        break;
                    case MENU_INDEX_GRAPH:
                        mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU_TAP, "グラフ");
                        intent = new Intent(this, GraphActivity.class);
                        break;
                    case MENU_INDEX_STORE:
                        mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU_TAP, "ストア");
                        intent = new Intent(this, StoreActivity.class);
                        break;
                    case MENU_INDEX_SETTINGS:
                        mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU_TAP, "設定");
                        intent = new Intent(this, SettingActivity.class);
                        break;
                }
                break;

            case APP:
                // The link and package value come from that row's item, either fetched by the
                // client or read from the saved list.
                linkApp(adapter.getLinkUrl(position),adapter.getUrlScheme(position));
                // Leaves the current screen open and restores the check to the screen's own row, so
                // the tapped app row is not shown as the current page.
                mDrawerList.setItemChecked(getDefaultCheckPosition(), true);
                mDrawerList.setSelection(0);
                return;

            case QUESTION:
                mGoogleAnalyticsTrackerFacade.trackAction(CATEGORY_SLIDEMENU_TAP, "アンケート");
                intent = new Intent(this, QuestionWebViewActivity.class);
                break;

            // Only header details and BLANK reach here; headers are disabled, so the list does not
            // deliver their taps.
            default:
                throw new IllegalStateException();
        }
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed rather than stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Rows sit in data in display order: top header, four screen rows, apps header, one row per
     * app, then the questionnaire header and row. getItemId returns the position, so a position is
     * an index into this list.
     */
    private class DrawerAdapter extends BaseAdapter {
        ArrayList<DrawerListData> data;
        LayoutInflater mInflater;

        public DrawerAdapter(Context context) {
            data = new ArrayList<DrawerListData>();

            data.add(new DrawerListData(0, 0, R.string.title_menu,
                    MenuType.HEAD, MenuTypeDetail.MENU_HEAD));
            data.add(new DrawerListData(R.drawable.ic_menu_home, 0, R.string.munu_home,
                    MenuType.BODY, MenuTypeDetail.MENU));
            data.add(new DrawerListData(R.drawable.ic_menu_graph, 0, R.string.munu_graph,
                    MenuType.BODY, MenuTypeDetail.MENU));
            data.add(new DrawerListData(R.drawable.ic_menu_store, 0, R.string.munu_store,
                    MenuType.BODY, MenuTypeDetail.MENU));
            data.add(new DrawerListData(R.drawable.ic_menu_settings, 0, R.string.munu_settings,
                    MenuType.BODY, MenuTypeDetail.MENU));

            data.add(new DrawerListData(0, 0, R.string.title_recommend,
                    MenuType.HEAD, MenuTypeDetail.APP_HEAD));

            mInflater = LayoutInflater.from(context);

            // The first construction starts the fetch and sets the fetched flag right away, before
            // any result arrives. Later constructions read the saved list and add their rows
            // synchronously.
            if (mAppSettings.isFetchedMenuItems()) {
                addMenuItemForPreference(mAppSettings.getMenuItems());
            } else {
                fetchMenuItem();
                mAppSettings.setIsFetchedMenuItems(true);
            }
        }

        /**
         * アイテムの詳細種別を取得
         */

        public MenuTypeDetail getMenuTypeDetail(int position) {
            return data.get(position).menuTypeDetail;
        }

        /**
         * Rows built from resource ids return "" here and from getUrlScheme.
         */
        public String getLinkUrl(int position) {
            return data.get(position).linkUrl;
        }

        public String getUrlScheme(int position) {
            return data.get(position).urlScheme;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerListData item = (DrawerListData) getItem(position);

            isEnabled(position);
            View view = convertView;


            // The row kind picks the layout. Each inflated view is tagged with its kind, and a
            // recycled view is reused only when its tag matches that kind.
            switch (item.menuTypeDetail) {
                case MENU_HEAD:
                    view = createViewDrawerHeadTop(convertView, parent, item);
                    break;

                case MENU:
                    view = createViewDrawerRow(convertView, parent, item);
                    break;

                case APP_HEAD:
                    // App rows and their header appear only when the default locale equals
                    // Locale.JAPAN; otherwise they render blank but stay in data, so positions do
                    // not shift.
                    if(Locale.getDefault().equals(Locale.JAPAN)) {
                        view = createViewDrawerHead(convertView, parent, item);
                    } else {
                        view = createViewDrawerBlank(convertView, parent, item);
                    }
                    break;

                case APP:
                    if(Locale.getDefault().equals(Locale.JAPAN)) {
                        view = createViewDrawerRowApp(convertView, parent, item);
                    } else {
                        view = createViewDrawerBlank(convertView, parent, item);
                    }
                    break;

                case QUESTION_HEAD:
                    if(Locale.getDefault().equals(Locale.JAPAN)) {
                        // Questionnaire rows also render blank below Ice Cream Sandwich, even in
                        // the Japanese locale.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            view = createViewDrawerBlank(convertView, parent, item);
                        } else {
                            view = createViewDrawerHead(convertView, parent, item);
                        }
                    } else {
                        view = createViewDrawerBlank(convertView, parent, item);
                    }
                    break;

                case QUESTION:
                    if(Locale.getDefault().equals(Locale.JAPAN)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            view = createViewDrawerBlank(convertView, parent, item);
                        } else {
                            view = createViewDrawerRowUpgrade(convertView, parent, item);
                        }
                    } else {
                        view = createViewDrawerBlank(convertView, parent, item);
                    }
                    break;
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            DrawerListData item = (DrawerListData) getItem(position);
            switch (item.menuType) {
                case HEAD:
                    return false;
                case BODY:
                default:
                    return true;
            }
        }


        /**
         * Reuses convertView only when its tag is MENU_HEAD; otherwise it inflates
         * drawer_header_top and tags the new view.
         */
        private View createViewDrawerHeadTop(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().equals(MenuTypeDetail.MENU_HEAD)) {
                view = mInflater.inflate(R.layout.drawer_header_top, parent, false);
                view.setTag(MenuTypeDetail.MENU_HEAD);
            } else {
                view = convertView;
            }
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            text1.setText(item.captionResId);
            text1.setTypeface(mTypefaceR);
            return view;
        }

        private View createViewDrawerHead(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().toString().equals(MenuTypeDetail.APP_HEAD)) {
                view = mInflater.inflate(R.layout.drawer_header, parent, false);
                view.setTag(MenuTypeDetail.APP_HEAD);
            } else {
                view = convertView;
            }
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            text1.setText(item.captionResId);
            text1.setTypeface(mTypefaceR);
            return view;
        }

        private View createViewDrawerRow(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().toString().equals(MenuTypeDetail.MENU)) {
                view = mInflater.inflate(R.layout.drawer_row, parent, false);
                view.setTag(MenuTypeDetail.MENU);
            } else {
                view = convertView;
            }
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(item.captionResId);
            text.setTypeface(mTypefaceR);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(item.resId);
            return view;
        }

        /**
         * App rows take their caption and title from item strings rather than resources and load
         * the icon from a URL.
         */
        private View createViewDrawerRowApp(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().equals(MenuTypeDetail.APP)) {
                view = mInflater.inflate(R.layout.drawer_row_app, parent, false);
                view.setTag(MenuTypeDetail.APP);
            } else {
                view = convertView;
            }
            TextView text1 = (TextView) view.findViewById(android.R.id.text1); // caption
            text1.setText(item.caption);

            TextView text2 = (TextView) view.findViewById(android.R.id.text2); // title
            text2.setText(item.title);

            // For an empty URL the icon is cleared, so a recycled view shows no other app's icon.
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            if (!item.iconUrl.isEmpty()) {
                // Glide ties the request to mActivity's lifecycle and replaces any earlier request
                // on this ImageView.
                Glide.with(mActivity).load(item.iconUrl).into(icon);
            } else {
                Glide.with(mActivity).clear(icon);
            }
            return view;
        }

        /**
         * Questionnaire row: text1 gets captionResId, text2 gets titleResId and the icon comes
         * from resId.
         */
        private View createViewDrawerRowUpgrade(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().equals(MenuTypeDetail.QUESTION)) {
                view = mInflater.inflate(R.layout.drawer_row_upgrade, parent, false);
                view.setTag(MenuTypeDetail.QUESTION);
            } else {
                view = convertView;
            }
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            text1.setText(item.captionResId);
            text1.setTypeface(mTypefaceR);
            TextView text2 = (TextView) view.findViewById(android.R.id.text2);
            text2.setText(item.titleResId);
            text2.setTypeface(mTypefaceR);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(item.resId);
            return view;
        }

        /**
         * A placeholder that binds no row data, used wherever a row is hidden.
         */
        private View createViewDrawerBlank(View convertView, ViewGroup parent, DrawerListData item) {
            View view;
            if (convertView == null || !convertView.getTag().toString()
                    .equals(MenuTypeDetail.BLANK)) {
                view = mInflater.inflate(R.layout.drawer_row_blank, parent, false);
                view.setTag(MenuTypeDetail.BLANK);
            } else {
                view = convertView;
            }
            return view;
        }

        /**
         * アプリ一覧情報取得を行う
         */

        private void fetchMenuItem() {
            // The app_id string resource is passed with the listener; results arrive in onSuccess
            // or onFailure below.
            appLinkNetClient.getMenuItem(new OnGetMenuItemListener() {
                @Override
                public void onSuccess(List<jp.co.tordalix.app.link.net.model.MenuItem> menuItems) {
                    Gson gson = new Gson();
                    Log.d("test", "成功");
                    // i counts items so the delimiter goes before every item but the first: three
                    // items give json1@@@json2@@@json3.
                    int i = 0;
                    String str = "";

                    for (final jp.co.tordalix.app.link.net.model.MenuItem item : menuItems) {
                        // SharedPreferenceに保存するため、メニューのデータを文字列化したものを作成
                        // 作成ルール：文字列化したGsonリストのデータを"@@@"デリミタを使って文字列を連結させていく
                        if (i != 0) {
                            str += MENU_APP_DELIMITER;
                        }
                        str += gson.toJson(item);

                        final String title = item.getTitle();
                        final String caption = item.getCaption();
                        final String icon_url = item.getIconUrl();
                        final String link_url = item.getLinkUrl();
                        final String url_scheme = item.getUrlScheme();
                        // Each row is added through a Handler bound to the Looper of the thread
                        // running onSuccess, with notifyDataSetChanged after each add so the list
                        // redraws.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("test", "セット");
                                data.add(new DrawerListData(
                                        title, caption, icon_url, link_url, url_scheme,
                                        MenuType.BODY, MenuTypeDetail.APP));
                                notifyDataSetChanged();
                            }
                        });
                        i++;
                    }
                    // The joined string is saved; later constructions read the list back through
                    // getMenuItems.
                    mAppSettings.setMenuItems(str);

                    // Posted after all the item Runnables on the same Looper, so the questionnaire
                    // rows run last and land after the app rows.
                    Handler handler1 = new Handler();
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            data.add(new DrawerListData(0, 0, R.string.title_question,
                                    MenuType.HEAD, MenuTypeDetail.QUESTION_HEAD));
                            data.add(new DrawerListData(R.drawable.ic_question, R.string.question_menu_description, R.string.question_menu,
                                    MenuType.BODY, MenuTypeDetail.QUESTION));
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String responseBody) {
                    Log.d("test", "エラー");
                    super.onFailure(statusCode, responseBody);
                }
            }, getString(R.string.app_id));
        }

        /**
         * SharedPreferenceに保存しているアプリ一覧情報を元にメニューのデータを作成する
         */

        private void addMenuItemForPreference(String[] values) {
            // A null array leaves only the questionnaire rows after the apps header, and so does
            // an empty one.
            if (values != null) {
                Gson gson = new Gson();
                for (int i = 0; i < values.length; i++) {
                    // Each value is one Gson-encoded item in the form fetchMenuItem writes.
                    jp.co.tordalix.app.link.net.model.MenuItem item = gson.fromJson(values[i],
                            jp.co.tordalix.app.link.net.model.MenuItem.class);
                    final String title = item.getTitle();
                    final String caption = item.getCaption();
                    final String icon_url = item.getIconUrl();
                    final String link_url = item.getLinkUrl();
                    final String url_scheme = item.getUrlScheme();
                    data.add(new DrawerListData(
                            title, caption, icon_url, link_url, url_scheme,
                            MenuType.BODY, MenuTypeDetail.APP));

                }
            }
            // On this path the questionnaire rows are appended synchronously, always after the app
            // rows.
            data.add(new DrawerListData(0, 0, R.string.title_question,
                    MenuType.HEAD, MenuTypeDetail.QUESTION_HEAD));
            data.add(new DrawerListData(R.drawable.ic_question, R.string.question_menu_description, R.string.question_menu,
                    MenuType.BODY, MenuTypeDetail.QUESTION));
        }


        /**
         * The first constructor serves rows drawn from resources and fills every string with "";
         * the second serves app rows and sets every resource id to 0.
         */
        class DrawerListData {
            public int resId;
            public int titleResId;
            public int captionResId;
            public String iconUrl;
            public String title;
            public String caption;
            public String linkUrl;
            public String urlScheme;
            public MenuType menuType;
            public MenuTypeDetail menuTypeDetail;

            public DrawerListData(int resId, int titleResId, int captionResId,
                                  MenuType menuType, MenuTypeDetail menuTypeDetail) {
                this.resId = resId;
                this.titleResId = titleResId;
                this.captionResId = captionResId;
                this.iconUrl = "";
                this.title = "";
                this.caption = "";
                this.linkUrl = "";
                this.urlScheme = "";
                this.menuType = menuType;
                this.menuTypeDetail = menuTypeDetail;
            }

            public DrawerListData(String title, String caption, String icon_url, String link_url, String url_scheme,
                                  MenuType menuType, MenuTypeDetail menuTypeDetail) {
                this.resId = 0;
                this.titleResId = 0;
                this.captionResId = 0;
                this.iconUrl = icon_url;
                this.title = title;
                this.caption = caption;
                this.linkUrl = link_url;
                this.urlScheme = url_scheme;
                this.menuType = menuType;
                this.menuTypeDetail = menuTypeDetail;
            }
        }
    }

    /**
     * Defaults to the home row at position 1. Subclasses override it to mark their own screen, and
     * selectItem uses it to restore the check after an app tap.
     */
    protected int getDefaultCheckPosition() {
        return MENU_INDEX_ALARM;
    }

    @Override
    protected boolean onEnableHome() {
        return true;
    }

    // WebViewロード時、広告ロード時にそれぞれ表示する
    private void setVisibleyMenuAd(int webViewVisibility, int menuVisibility) {
        // The second argument goes to whichever of the image and the banner holds the slot, and
        // the other is set GONE. For example, with isAdLoaded true, (GONE, VISIBLE) hides the web
        // view and the image and shows the banner.
        mWebView.setVisibility(webViewVisibility);
        if (isAdLoaded) {
            mMenuImageView.setVisibility(View.GONE);
            mAdView.setVisibility(menuVisibility);
        }  else {
            mMenuImageView.setVisibility(menuVisibility);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * メニュー広告をWebViewで表示する(URLが登録されている場合のみ)
     */
    private void createMenuAd() {
        // メニュー広告のURLが無いなら、メニュー広告はない
        if (mAppSettings.getMenuAdUrl().equals("")) {
            // No URL means no menu ad page: the web view is hidden, the slot is shown, and
            // webViewUrlSet is left unchanged.
            setVisibleyMenuAd(View.GONE, View.VISIBLE);
            return;
        } else {
            // The web view is made visible before loading, so it takes part in layout and the
            // listener below sees a real width.
            setVisibleyMenuAd(View.VISIBLE, View.GONE);
        }

        // メニュー広告の高さを設定
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                // Returns once the params already hold the measured width; this stops the extra
                // layout pass that setLayoutParams triggers from resizing again and again.
                if (mWebView.getWidth() == params.width) {
                    return;
                }
                params.width = mWebView.getWidth();
                // Height is 60 percent of the width, rounded up, plus 3 pixels: a width of 720
                // gives ceil(432.0) + 3 = 435, and a width of 401 gives ceil(240.6) + 3 = 244.
                params.height = (int) Math.ceil((float) mWebView.getWidth() * 0.6F) + 3;
                mWebView.setLayoutParams(params);
            }
        });

        // リンクをクリックした時の処理
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // メニュー広告の場合はWebViewで開く
                if (TextUtils.equals(url, mAppSettings.getMenuAdUrl())) {
                    return false;
                }
                // 外部URLはブラウザ
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Reloading after handing the link out keeps the web view on the ad page.
                view.reload();
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once an error has cleared isLoadWebView, every finished page hides the web view
                // and shows the menu slot instead.
                if (isLoadWebView) {
                    setVisibleyMenuAd(View.VISIBLE, View.GONE);
                } else {
                    setVisibleyMenuAd(View.GONE, View.VISIBLE);
                }
            }
            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadWebView = false;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is turned on for the ad page, together with overview mode so the page is
        // fitted to the view's width.
        webSettings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 読み込みを行う
        mWebView.clearCache(true);
        mWebView.loadUrl(mAppSettings.getMenuAdUrl());
        webViewUrlSet = true;
    }

    /**
     * メニュー広告画像を押した時の処理
     */
    private class DrawerMenuAdsImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * インストール済みならアプリを起動し、なければリンク先を開く
     */

    private void linkApp(String link_url, String url_scheme) {
        // The url_scheme value is compared with the package names of installed apps. On the first
        // match that app's launch intent is started; with no match link_url opens through
        // ACTION_VIEW. Both outcomes log url_scheme as the label.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> infoS = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        boolean isInstalled = false;
        for (ApplicationInfo info : infoS) {
            if (url_scheme.equals(String.valueOf(info.packageName))) {

                isInstalled = true;
                mGoogleAnalyticsTrackerFacade.trackLabel(CATEGORY_SLIDEMENU_TAP, url_scheme, "アプリ起動");
                Intent intent = pm.getLaunchIntentForPackage(url_scheme);
                startActivity(intent);
                // The loop stops at the first match, so the app is launched only once.
                break;
            }
        }
        // Reached only when no installed package matched, so exactly one of the two intents is
        // started per tap.
        if (!isInstalled) {
            mGoogleAnalyticsTrackerFacade.trackLabel(CATEGORY_SLIDEMENU_TAP, url_scheme, "ストア起動");
            Uri uri = Uri.parse(link_url);
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(storeIntent);
        }
    }
}
