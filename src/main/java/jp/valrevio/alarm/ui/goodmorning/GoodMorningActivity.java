/*
 * Shows the alarm screen over the lock screen. Window flags are added before the superclass
 * onCreate so the screen turns on, stays on and the keyguard is dismissed. Then the good-morning
 * layout is set and onEnableHome returns false.
 */
package jp.valrevio.alarm.ui.goodmorning;

import android.os.Bundle;
import android.view.WindowManager;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class GoodMorningActivity extends GenericActivity {

    private final int FLAG_DISMISS_KEYGUARD =
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodmorning);
    }

    @Override
    protected boolean onEnableHome() {
        return false;
    }
}
