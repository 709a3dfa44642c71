/*
 * Hosts the usage guide: a ViewPager shows NUM_OF_STEPS step pages, and an indicator fragment
 * marks the current page. If AppSettings reports the instruction as not yet completed, onCreate
 * first opens SplashActivity for a result and binds the pager only when that result comes back.
 * Otherwise it binds the pager at once. bindViewPager creates the adapter, forwards each page
 * selection to the indicator fragment and sizes the indicator to the adapter's page count. The
 * Home action is offered only once the instruction has been completed.
 */
package jp.valrevio.alarm.ui.usage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.splash.SplashActivity;
import jp.valrevio.alarm.ui.usage.step.UsageLastStepViewFragment;
import jp.valrevio.alarm.ui.usage.step.UsageStepViewFragment;

public class UsageActivity extends GenericActivity {

    // 結果受取用の番号
    private static final int REQ_SPLASH = 100;

    /**
     * ステップの個数を指定します.
     */
    private static final int NUM_OF_STEPS = 6;

    // ---------------------------------
    //  ViewPager関連
    // ---------------------------------
    private ViewPager mViewPager;
    /**
     * Kept so that bindViewPager can read its page count when it sizes the indicator.
     */
    private UsagePagerAdapter mPagerAdapter;

    // ---------------------------------
    //  その他フィールド
    // ---------------------------------
    @Inject
    private AppSettings mAppSettings;

    /**
     * 利用方法画面からの遷移であることを示すExtraキー
     */
    public static final String EXTRA_KEY_FROM_USAGE = "from_usage";

    // ---------------------------------
    // ViewPagerのアダプタ定義
    // ---------------------------------
    private static final class UsagePagerAdapter extends FragmentStatePagerAdapter {

        public UsagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Picks the fragment for page i: with six steps, i = 5 gives the finishing fragment, and i
         * = 0 to 4 gives a plain step built on the layout that resolveLayout maps to i.
         */
        @Override
        public Fragment getItem(int i) {
            if (isLastPage(i, NUM_OF_STEPS)) {
                return UsageLastStepViewFragment.newInstance(i);
            } else {
                return UsageStepViewFragment.newInstance(i, resolveLayout(i));
            }
        }

        @Override
        public int getCount() {
            return NUM_OF_STEPS;
        }
    }

    /**
     * True for the final index and anything past it, so with count 6 any i of 5 or more counts as
     * the last page.
     */
    private static boolean isLastPage(int i, int count) {
        return i >= count - 1;
    }

    /**
     * Maps pages 1 to 4 to their own step layouts; page 0 and any other index fall back to the
     * step00 layout.
     */
    private static int resolveLayout(int i) {
        switch (i) {
            case 1:
                return R.layout.fragment_usage_step01;
            case 2:
                return R.layout.fragment_usage_step02;
            case 3:
                return R.layout.fragment_usage_step03;
            case 4:
                return R.layout.fragment_usage_step04;
            case 0:
            default:
                return R.layout.fragment_usage_step00;
        }
    }

    /**
     * The pager is looked up before the branch, so that bindViewPager can attach the adapter to it
     * whether it runs now or after the splash returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usage);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // mAppSettings must already be injected here; an unfinished instruction sends the user
        // through the splash screen first.
        if (!mAppSettings.isInstructionCompleted()) {

            startActivityForResult(new Intent(this, SplashActivity.class), REQ_SPLASH);

        } else {

            bindViewPager();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pager is bound for the splash request whatever its result code, so a cancelled
        // splash still leads to the guide.
        if (requestCode == REQ_SPLASH) {

            bindViewPager();

        }
    }

    /**
     * The Home action appears only once the instruction is completed, so a first-time user cannot
     * leave the guide that way.
     */
    @Override
    protected boolean onEnableHome() {
        return mAppSettings.isInstructionCompleted();
    }

    @Override
    protected void onHome() {
        finish();
    }

    private void bindViewPager() {

        mPagerAdapter = new UsagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Each newly selected page index goes to the indicator, which then marks that position.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                if (mFragment != null) {
                    mFragment.setIndicator(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The indicator fragment is looked up in this layout; if it is absent, the pager still
        // works but no indicator is drawn or updated.
        mFragment = (UsageViewFragment) getSupportFragmentManager().findFragmentById(R.id.view_fragment);
        if (mFragment != null) {
            mFragment.setupIndicator(mPagerAdapter.getCount());
        }
    }

    /**
     * Assigned in bindViewPager and null until then, which is why the page listener checks it
     * before use.
     */
    private UsageViewFragment mFragment;
}
