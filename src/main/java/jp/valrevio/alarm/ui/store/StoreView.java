/*
 * Operations the store presenter calls on its screen: toggling download buttons, showing items,
 * marking a downloaded clip, and confirming and starting a download.
 */
package jp.valrevio.alarm.ui.store;

import java.util.List;

import jp.valrevio.alarm.model.StoreItem;

public interface StoreView {

    void disableButtons();

    void enableButtons();

    void setStoreItems(List<StoreItem> items);

    void setDownloaded(int position, boolean downloaded, boolean music);

    void showDownloadConfirmDialog(String productKey);

    void dispatchDownload(String productKey);

}
