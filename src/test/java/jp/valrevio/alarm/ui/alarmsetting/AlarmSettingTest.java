/*
 * Drives the alarm settings screen and checks that each control reaches the device and the saved
 * settings: trial playback and its toggle, the alarm stream volume, a vibration preview, the
 * snooze interval, and downloading a locked sound once the test server grants it. player reads the
 * presenter's media player by reflection, and await polls settle until a dialog with the given
 * title shows, because the server replies in real time. The second test checks how the volume
 * converts between percent and stream steps, that a row chosen twice stops its sound, and that a
 * failed download leaves the sound locked. Settings are read back after the screen is left with
 * back.
 */
package jp.valrevio.alarm.ui.alarmsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /** The screen's trial player, as the device would sound it. */
    public static MediaPlayer player(Activity screen) {
        // Goes from the activity to the fragment, then to its presenter, to read the private
        // mMediaPlayer field.
        ViewFragment fragment = (ViewFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.view_fragment);
        return ReflectionHelpers.getField(fragment.getPresenter(), "mMediaPlayer");
    }

    /** Clicks the latest dialog's button and lets the app settle. */
    public static AlertDialog click(AppRule app, int button) {
        // Returns the dialog that was clicked, so the caller can still inspect it after it closes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        app.host.settle();
        return dialog;
    }

    /** Settles until the latest dialog has the title: the server answers in real time. */
    public static AlertDialog await(AppRule app, String title) {
        // Sets a ten-second deadline on the wall clock, since the server's reply does not follow
        // looper time.
        long end = System.currentTimeMillis() + 10_000;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Keeps waiting while there is no dialog or while its title differs; the title must match
        // exactly, so "Download" does not match "Download Aria".
        while ((dialog == null || !title.equals(shadowOf(dialog).getTitle())) && System.currentTimeMillis() < end) {
            app.host.settle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        // On timeout this assertion fails and shows the last title that was seen.
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void alarmSettingsChooseTryVolumeVibrationSnoozeAndDownloadALockedSound() {
        mApp.launchAfterTutorial().onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_alarmsetting).performClick();
        Activity screen = mApp.host.settle();
        ListView list = screen.findViewById(R.id.view_fragment);
        MediaPlayer player = player(screen);

        // A trial clip plays and its toggle goes off when it ends.
        ToggleButton trial = list.getChildAt(2).findViewById(R.id.try_btn);
        trial.performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Settling lets the short clip finish, and its completion turns the toggle off.
        mApp.host.settle();
        assertFalse(trial.isChecked());

        // Volume bar to the top: the alarm stream follows.
        SeekBar volume = screen.findViewById(R.id.alarm_setting_sound_volume);
        // Calls the listener directly with fromUser set to true, as a drag to the end would.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, volume.getMax(), true);
        AudioManager audio = screen.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Vibration on: a short preview.
        screen.findViewById(R.id.alarm_setting_vibration).performClick();
        // Turning vibration on gives a 50 ms preview.
        assertEquals(50, shadowOf(screen.getSystemService(Vibrator.class)).getMilliseconds());

        // Snooze interval from the dialog.
        screen.findViewById(R.id.alarm_setting_action_snooze_interval).performClick();
        mApp.host.settle();
        // Item 2 is the 15-minute interval, which is saved as snooze index 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("15 minutes", ((TextView) screen.findViewById(R.id.alarm_setting_action_snooze_interval)).getText());

        // A locked sound: the unlock dialog; once the user owns it on the server, it downloads.
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        // While locked, the download button raises the unlock offer titled with the sound's name.
        await(mApp, "Download Aria");
        click(mApp, AlertDialog.BUTTON_NEGATIVE);
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "alarm_03");
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        // Once granted, the plain "Download" dialog asks for confirmation and gives the file size.
        assertEquals("Download \"Aria\" (1.18 MB)?", shadowOf(await(mApp, "Download")).getMessage());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Download complete");
        // The downloaded sound is stored under its product name in the app's files.
        assertTrue(screen.getFileStreamPath("alarm_03").length() > 0);
        // After the download the row's download button is hidden.
        assertEquals(android.view.View.GONE, list.getChildAt(3).findViewById(R.id.dl_btn).getVisibility());

        // Choosing it plays the downloaded sound.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(State.STARTED, shadowOf(player).getState());

        screen.onBackPressed();
        // Row 3 of the list is saved as sound index 2 and shown as "Alarm 3".
        assertEquals("Alarm 3", ((TextView) mApp.host.settle().findViewById(R.id.main_alarm_sound_name)).getText());
        AppSettings settings = mApp.get(AppSettings.class);
        assertEquals(2, settings.getAlarmSoundIndex());
        // The volume bar was set to its maximum, so the saved value is 100 percent.
        assertEquals(100, settings.getAlarmSoundVolume());
        assertTrue(settings.isAlarmVibrationEnabled());
        assertEquals(2, settings.getSnoozeIntervalIndex());
    }

    @Test
    public void volumeIsKeptAsAPercentTheSameRowStopsAndALostDownloadLeavesTheSoundLocked() {
        mApp.get(AppSettings.class).setAlarmSoundVolume(50);
        mApp.launchAfterTutorial().onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_alarmsetting).performClick();
        Activity screen = mApp.host.settle();
        AudioManager audio = screen.getSystemService(AudioManager.class);
        // 50% of 7 steps is 4; the volume keys' 5 of 7 is kept as 71%.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The bar counts stream steps, not percent, so it matches the stream at 4.
        assertEquals(4, ((SeekBar) screen.findViewById(R.id.alarm_setting_sound_volume)).getProgress());
        // Stands in for the volume keys moving the alarm stream to 5.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

        ListView list = screen.findViewById(R.id.view_fragment);
        MediaPlayer player = player(screen);
        // A first click on row 1 starts its sound, and a second click on the same row stops it and
        // leaves the player idle.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(State.STARTED, shadowOf(player).getState());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(State.IDLE, shadowOf(player).getState());

        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "alarm_02");
        list.getChildAt(2).findViewById(R.id.dl_btn).performClick();
        await(mApp, "Download");
        // Stopping the server after the confirmation dialog appears makes the download request
        // itself fail.
        mApp.server.stop();
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Network error");
        // The failed download leaves no partial file behind.
        assertFalse(screen.getFileStreamPath("alarm_02").exists());
        assertTrue(list.getChildAt(2).findViewById(R.id.dl_btn).isEnabled());
        assertEquals(android.view.View.VISIBLE, list.getChildAt(2).findViewById(R.id.dl_btn).getVisibility());

        screen.onBackPressed();
        mApp.host.settle();
        // Five of seven steps is 71.4 percent, which is saved as 71.
        assertEquals(71, mApp.get(AppSettings.class).getAlarmSoundVolume());
    }
}
