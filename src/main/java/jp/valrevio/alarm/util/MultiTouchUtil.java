package jp.valrevio.alarm.util;

import android.widget.ListView;

/**
 * Keeps a list from handling touches on two rows at once.
 */
public final class MultiTouchUtil {

    private MultiTouchUtil() {
    }

    public static void disableMultiTouch(final ListView listView) {
        // Without splitting, a second finger's events go to the row touched first.
        listView.setMotionEventSplittingEnabled(false);
    }
}
