/*
 * Main screen activity with a slide menu. newIntentForNoSplash builds an intent whose extra makes
 * the presenter skip the splash screen.
 */
package jp.valrevio.alarm.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.SlideMenuActivity;

public class MainActivity extends SlideMenuActivity {
    public static final String EXTRA_KEY_NO_SPLASH = "no_splash";

    public static Intent newIntentForNoSplash(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_KEY_NO_SPLASH, true);
        return intent;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // ui components
        setTitle(R.string.title_activity_main);
        setContentView(R.layout.activity_main);
        // slide menu
        createSlideMenu(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With setIntent, a later getIntent sees the newest intent's extras rather than those of
        // the intent that first created the activity. The presenter's splash check in onResume
        // relies on this.
        setIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
