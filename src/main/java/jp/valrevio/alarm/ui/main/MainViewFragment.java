/*
 * Shows the alarm time picker, the music and alarm sound names and a start button, and forwards
 * taps to the injected presenter. setWakeupTime records the time it was given, so onPause can
 * compare it with the picker and save the time only when it changed. Start sends the picker's time
 * to activateAlarm.
 */
package jp.valrevio.alarm.ui.main;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.widget.TimePicker;

@SuppressWarnings("UnusedDeclaration")
public class MainViewFragment extends ViewFragment implements MainView {

    @Inject
    @ContextScoped
    private MainPresenter mPresenter;

    TimePicker mUiAlarmTime;

    TextView mMusicName;

    TextView mAlarmSoundName;

    TextView mStartBtn;

    /**
     * The injection is optional: with no Typeface bound this stays null, and setTypeface passes
     * null, which TextView treats as the default typeface.
     */
    @Inject(optional = true)
    private Typeface mTypefaceR;

    private int mCurrentAlarmHour;
    private int mCurrentAlarmMin;

    void setTypeface() {
        mStartBtn.setTypeface(mTypefaceR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: the stored time is 7:00 and the picker moved to 7:30, so setAlarm(7, 30) runs;
        // if the picker is left at 7:00, nothing is written.
        int newHour = mUiAlarmTime.getCurrentHour();
        int newMin = mUiAlarmTime.getCurrentMinute();
        // save the time when it was changed without pressing start
        if (mCurrentAlarmHour != newHour || mCurrentAlarmMin != newMin) {
            mPresenter.setAlarm(newHour, newMin);
        }
    }

    @Override
    public void setWakeupTime(int hour, int min) {
        mCurrentAlarmHour = hour;
        mCurrentAlarmMin = min;
        mUiAlarmTime.setCurrentHour(hour);
        mUiAlarmTime.setCurrentMinute(min);
    }

    public void handleMusicSetting(View v) {
        mPresenter.gotoMusicSetting();
    }

    public void handleAlarmSetting(View v) {
        mPresenter.gotoAlarmSetting();
    }

    public void handleStart(View v) {
        int hour = mUiAlarmTime.getCurrentHour();
        int min = mUiAlarmTime.getCurrentMinute();
        mPresenter.activateAlarm(hour, min);
    }

    @SuppressWarnings("UnusedDeclaration")
    void onUsageMenuSelected() {
        mPresenter.gotoUsage();
    }

    @Override
    public void setMusicName(String musicName) {
        mMusicName.setText(musicName);
    }

    @Override
    public void setAlarmSoundName(String alarmSoundName) {
        mAlarmSoundName.setText(alarmSoundName);
    }
}
