package jp.valrevio.alarm.ui.alarmsetting;

public interface AlarmSettingView {

    /**
     * アラームボタンを有効にする
     */
    void enableButtons();

    /**
     * アラームボタンを無効にする
     */
    void disableButtons();

    /**
     * ダウンロードの確認ダイアログを表示する
     * @param key コンテンツキー
     */
    void showDownloadConfirmDialog(String key);

    /**
     * ダウンロードを実行する
     * @param key コンテンツキー
     */
    void dispatchDownload(String key);

    /**
     * アラーム音音量設定バーの最大値を設定する
     * @param maxVolume アラーム音音量設定バーの最大値
     */
    void setMaxSoundVolume(int maxVolume);

    /**
     * アラーム音音量設定バーの値を設定する
     * @param idx 音量
     */
    void setSoundVolume(int idx);

    /**
     * バイブレーションを設定する
     * @param vibration 有効:true 無効:false
     */
    void setVibration(boolean vibration);

    /**
     * 選択したアラームのインデックスを選択する
     * @param index アラーム音コンテンツのインデックス
     */
    void setSelectedAlarmIndex(int index);

    /**
     * アラーム音を設定する
     * @param titles アラーム音タイトルの一覧
     * @param isUnlocked アンロック済みかのフラグの一覧
     */
    void setAlarmSoundData(String[] titles, boolean[] isUnlocked);

    /**
     * ダウンロード済みアラーム音のステータスを変更する
     * @param index アラーム音コンテンツのインデックス
     * @param isDownloaded ダウンロード済みの場合true
     */
    void setDownloaded(int index, boolean isDownloaded);

    /**
     * スヌーズの間隔インデックスをセットする
     * @param index 間隔のインデックス
     */
    void setSnoozeIntervalIndex(int index);
}
