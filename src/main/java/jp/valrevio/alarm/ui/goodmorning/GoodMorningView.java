/*
 * Operations the presenter drives on the alarm screen: snooze visibility, background image and the
 * stop button text.
 */
package jp.valrevio.alarm.ui.goodmorning;

import android.net.Uri;

public interface GoodMorningView {

    public void setSnoozeEnabled(boolean snoozeEnabled);

    public void setBackgroundImage(Uri imageUri, int defaultImageResourceId);

    public void changeTextStopBtn();
}
