/*
 * Walks through the store reached from the slide menu. It checks the list of four premium pairs
 * and their titles. It checks that the two preview toggles of a pair share one media player, so
 * starting one unchecks the other, and that a preview ends and unchecks itself. It then grants a
 * product to this user on the test server and downloads its music through the confirm dialog.
 * Finally it checks the pair's row and the music settings list, which gain the new track. The
 * statically imported player, await and click helpers find the store's media player and wait for
 * and answer its dialogs.
 */
package jp.valrevio.alarm.ui.store;

import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.await;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.click;
import static jp.valrevio.alarm.ui.alarmsetting.AlarmSettingTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import jp.valrevio.alarm.AppRule;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void storeShowsFourPairsWithPreviewsAndDownloadsAnOwnedOne() {
        mApp.launchAfterTutorial().onBackPressed();
        ListView menu = mApp.host.settle().findViewById(R.id.slide_menu_list);
        // Item 3 of the slide menu list is the store.
        menu.performItemClick(null, 3, 3);
        Activity store = mApp.host.settle();
        ListView list = store.findViewById(R.id.view_fragment);
        // One leading row plus the four pairs; the rows that follow are read from index 1.
        assertEquals(1 + 4, list.getAdapter().getCount());
        View pair = list.getChildAt(1);
        assertEquals("Premium Set 13", ((TextView) pair.findViewById(R.id.item_title)).getText());
        assertEquals("Premium Music 13", ((TextView) pair.findViewById(R.id.music_title)).getText());
        assertEquals("Premium Alarm 13", ((TextView) pair.findViewById(R.id.alarm_title)).getText());

        // One preview at a time: the alarm's stops the music's.
        MediaPlayer player = player(store);
        ToggleButton music = pair.findViewById(R.id.music_try_btn);
        ToggleButton alarm = pair.findViewById(R.id.alarm_try_btn);
        music.performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
        // The alarm preview takes over the same player: the music toggle unchecks while the player
        // stays STARTED.
        alarm.performClick();
        assertFalse(music.isChecked());
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Settling lets the alarm preview play to its end, after which its toggle is unchecked
        // too.
        mApp.host.settle();
        assertFalse(alarm.isChecked());

        // Owned on the server: it downloads, and the music settings list it.
        mApp.server.grantProduct(mApp.get(AppSettings.class).getUserId(), "kaimin_13");
        pair.findViewById(R.id.music_dl_btn).performClick();
        // The confirm dialog names the track and its size before anything is fetched.
        assertEquals("Download \"Old Horizon\" (1.15 MB)?", shadowOf(await(mApp, "Download")).getMessage());
        click(mApp, AlertDialog.BUTTON_POSITIVE);
        await(mApp, "Download complete");
        // Fetched again after the download, since the row on screen may now be a different view.
        pair = list.getChildAt(1);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.music_downloaded).getVisibility());
        assertEquals(View.VISIBLE, pair.findViewById(R.id.alarm_dl_btn).getVisibility());
        assertTrue(pair.findViewById(R.id.alarm_dl_btn).isEnabled());
        store.onBackPressed();
        mApp.host.settle().findViewById(R.id.main_action_musicsetting).performClick();
        ListView musics = mApp.host.settle().findViewById(R.id.view_fragment);
        // One leading row, eleven earlier entries, and the downloaded track, so index 12 is the
        // new one.
        assertEquals(1 + 11 + 1, musics.getAdapter().getCount());
        assertEquals("Premium Music 13", ((TextView) musics.getAdapter().getView(12, null, musics)
                .findViewById(R.id.title)).getText());
    }
}
