/*
 * Walks the music-setting screen reached from the main screen. The list starts on none; choosing a
 * track plays it through the screen's MediaPlayer, and choosing none stops it. The try button
 * plays and then reads unchecked, the seek bar sets the music stream volume, and the duration
 * dialog picks a length. A locked track downloads once the server grants it. Leaving the screen
 * must store the chosen track and duration in AppSettings and show the track on the main screen.
 */
package jp.valrevio.alarm.ui.musicsetting;

import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.await;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.click;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MusicSettingTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void musicSettingsNoneFirstTryVolumeDurationAndDownloadALockedTrack() {
        mApp.launchAfterTutorial().onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_musicsetting).performClick();
        Activity screen = mApp.host.settle();
        ListView list = screen.findViewById(R.id.view_fragment);
        // The shared player helper gets the MediaPlayer the screen uses, whose shadow state is
        // checked after each choice.
        MediaPlayer player = player(screen);
        assertEquals("None", ((CheckedTextView) list.getChildAt(1).findViewById(R.id.title)).getText());
        // Row 1, None, starts checked, so nothing plays at first.
        assertEquals(1, list.getCheckedItemPosition());

        // Choosing a track plays it; choosing "none" stops it and plays nothing.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(State.STARTED, shadowOf(player).getState());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // IDLE, not just paused: choosing none resets the player.
        assertEquals(State.IDLE, shadowOf(player).getState());

        ToggleButton trial = list.getChildAt(3).findViewById(R.id.try_btn);
        trial.performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        mApp.host.settle();
        // Once settled, the toggle reads unchecked again even though the track was started.
        assertFalse(trial.isChecked());

        SeekBar volume = screen.findViewById(R.id.music_setting_sound_volume);
        // The listener is called directly with fromUser true; a third of the maximum by integer
        // division must reach the music stream as is, e.g. a maximum of 15 gives 5.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, volume.getMax() / 3, true);
        AudioManager audio = screen.getSystemService(AudioManager.class);
        assertEquals(volume.getMax() / 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        screen.findViewById(R.id.music_setting_action_duration).performClick();
        mApp.host.settle();
        // Item 3 of the duration list reads 60 minutes and is stored as duration index 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("60 minutes", ((TextView) screen.findViewById(R.id.music_setting_action_duration)).getText());

        // A locked track downloads once the user owns it on the server.
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "kaimin_02");
        list.getChildAt(3).findViewById(R.id.dl_btn).performClick();
        assertEquals("Download \"Fantasia\" (3.54 MB)?", shadowOf(await(mApp, "Download")).getMessage());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Download complete");
        // A downloaded track hides its download button rather than disabling it.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.dl_btn).getVisibility());
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(State.STARTED, shadowOf(player).getState());

        screen.onBackPressed();
        // List row 3 is shown as Music 2 on the main screen and stored as music index 2.
        assertEquals("Music 2", ((TextView) mApp.host.settle().findViewById(R.id.main_music_name)).getText());
        AppSettings settings = mApp.get(AppSettings.class);
        assertEquals(2, settings.getMusicIndex());
        assertEquals(3, settings.getMusicDurationIndex());
    }
}
