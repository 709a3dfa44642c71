/*
 * Actions the store screen asks of its presenter: start or stop a trial of an item's music or
 * alarm by list position, and request or start a download.
 */
package jp.valrevio.alarm.ui.store;

import android.media.MediaPlayer;

public interface StorePresenter {

    void playTrialMusic(int position, MediaPlayer.OnCompletionListener listener);

    void playTrialAlarm(int position, MediaPlayer.OnCompletionListener listener);

    void stopTrialMusic();

    void downloadMusic(int position);

    void downloadAlarm(int position);

    void dispatchDownload(String productKey);

}
