/*
 * Screen operations the presenter drives: show an image with a fallback drawable, mark the screen
 * unlocked, and toggle the pick button.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import android.net.Uri;

public interface AlarmImageSettingView {
    void setImage(Uri imageUri, int defaultImageResId);

    void setUnlocked();

    void enableButtons();

    void disableButtons();

}
