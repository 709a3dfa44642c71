package jp.valrevio.alarm.ui.alarmsetting;

import android.media.MediaPlayer;

/**
 * Presenter for the alarm settings screen. Indices are positions in the alarm sound content list,
 * without the list header.
 */
public interface AlarmSettingPresenter {

    /**
     * バイブレーションの有効/無効を設定する
     * @param enable true:有効
     */
    void setVibration(boolean enable);

    /**
     * スヌーズの間隔インデックスを保存する
     * @param index 間隔のインデックス
     */
    void setSnoozeIntervalIndex(int index);

    /**
     * アラームの音を選択する
     * @param contentsIndex アラーム音コンテンツのインデックス
     */
    void onSelectAlarmSound(int contentsIndex);

    /**
     * アラーム音の音量変更を通知する
     * @param percent 最大音量に対する割合(%)
     */
    void onAlarmVolumeChanged(int percent);

    /**
     * 選択したアラーム音を設定する
     * @param index アラーム音コンテンツのインデックス
     */
    void setAlarmSoundIndex(int index);

    /**
     * アラーム音のダウンロードボタンが押されたことを通知する
     * @param index アラーム音コンテンツのインデックス
     */
    void downloadAlarm(int index);

    /**
     * 指定したコンテンツキーのダウンロードを実行する
     * @param key コンテンツキー
     */
    void dispatchDownload(String key);

    /**
     * アラーム音をテスト再生する
     * @param index アラーム音インデックス
     * @param listener 再生終了を通知するリスナー
     */
    void playTrialAlarm(int index, MediaPlayer.OnCompletionListener listener);

    /**
     * テスト再生中のアラーム音を止める
     */
    void stopTrialAlarm();
}
