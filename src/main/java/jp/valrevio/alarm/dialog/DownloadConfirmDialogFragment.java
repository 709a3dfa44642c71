/*
 * Asks the user to confirm downloading one content item, identified by a key such as "kaimin_12"
 * or "alarm_03". newInstance stores the key and a title id in the arguments, and provideMessage
 * builds the text from the display name and size looked up by that key. Because provideMessage is
 * an override, its text wins over any message argument. The buttons and cancel report back to the
 * parent fragment: Yes passes the key to dispatchDownload, while No or cancel call enableButtons.
 */
package jp.valrevio.alarm.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingView;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingView;
import jp.valrevio.alarm.ui.store.StoreView;

public class DownloadConfirmDialogFragment extends AbstractAlertDialogFragment {

    /**
     * Argument name under which the item key is stored; it is read by both lookups and by the Yes
     * button.
     */
    private static final String KEY_KEY= "key";

    /**
     * No message id is stored, because provideMessage always supplies the text.
     */
    public static DownloadConfirmDialogFragment newInstance(String key) {
        DownloadConfirmDialogFragment instance = new DownloadConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, R.string.download_confirm_dialog_title);
        args.putString(KEY_KEY, key);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected String provideMessage() {
        // For example, key "kaimin_12" passes "Silent Mist" and 0.82F as the format arguments.
        return getString(R.string.download_confirm_dialog_message, getMusicName(), getFileSize());
    }

    @Override
    protected AlertDialog provideDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Only three parent types are checked; under any other parent, or with no parent fragment
        // (instanceof is false for null), Yes does nothing.
        dialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            if (getParentFragment() instanceof MusicSettingView) {
                ((MusicSettingView) getParentFragment()).dispatchDownload(getArguments().getString(KEY_KEY));
            } else if (getParentFragment() instanceof AlarmSettingView) {
                ((AlarmSettingView) getParentFragment()).dispatchDownload(getArguments().getString(KEY_KEY));
            } else if (getParentFragment() instanceof StoreView) {
                ((StoreView) getParentFragment()).dispatchDownload(getArguments().getString(KEY_KEY));
            }
        });
        // No calls enableButtons on the parent, using the same three-way type check as Yes.
        dialog.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            if (getParentFragment() instanceof MusicSettingView) {
                ((MusicSettingView) getParentFragment()).enableButtons();
            } else if (getParentFragment() instanceof AlarmSettingView) {
                ((AlarmSettingView) getParentFragment()).enableButtons();
            } else if (getParentFragment() instanceof StoreView) {
                ((StoreView) getParentFragment()).enableButtons();
            }
        });
        // create() returns the built dialog without text; onCreateDialog sets the title and
        // message afterwards.
        return dialog.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This dialog stays cancelable, so a back press or outside touch lands here. It re-enables
        // the parent's buttons just as No does, so the parent gets enableButtons either way.
        super.onCancel(dialog);
        if (getParentFragment() instanceof MusicSettingView) {
            ((MusicSettingView) getParentFragment()).enableButtons();
        } else if (getParentFragment() instanceof AlarmSettingView) {
            ((AlarmSettingView) getParentFragment()).enableButtons();
        } else if (getParentFragment() instanceof StoreView) {
            ((StoreView) getParentFragment()).enableButtons();
        }
    }

    private String getMusicName() {
        // Maps a content key to its display name: kaimin_01 to kaimin_16 are musics, and alarm_01
        // to alarm_16 are alarms. An unlisted key yields "Unknown", while a null key makes the
        // String switch throw NullPointerException.
        switch (getArguments().getString(KEY_KEY)) {
            // musics
            case "kaimin_01": return "Deep Sea";
            case "kaimin_02": return "Fantasia";
            case "kaimin_03": return "Birth";
            case "kaimin_04": return "Rainy Day";
            case "kaimin_05": return "Nocturne";
            case "kaimin_06": return "Garden";
            case "kaimin_07": return "Forest";
            case "kaimin_08": return "Drift";
            case "kaimin_09": return "In the crowd";
            case "kaimin_10": return "Time Piece";
            case "kaimin_11": return "Canon";
            case "kaimin_12": return "Silent Mist";
            case "kaimin_13": return "Old Horizon";
            case "kaimin_14": return "With You";
            case "kaimin_15": return "Blue Cave";
            case "kaimin_16": return "Nostalgia";

            // alarms
            case "alarm_01": return "Birds Singing";
            case "alarm_02": return "Crystal";
            case "alarm_03": return "Aria";
            case "alarm_04": return "Harp March";
            case "alarm_05": return "Morning House";
            case "alarm_06": return "Landscape";
            case "alarm_07": return "Drops";
            case "alarm_08": return "Over Drive";
            case "alarm_09": return "Fairyland";
            case "alarm_10": return "Aurora";
            case "alarm_11": return "Ave Maria";
            case "alarm_12": return "Elegant Time";
            case "alarm_13": return "Departure";
            case "alarm_14": return "Restful Day";
            case "alarm_15": return "Parade";
            case "alarm_16": return "Space Call";
        }
        return "Unknown";
    }

    private float getFileSize() {
        // Sizes are fixed per key and appear in the confirm message. An unlisted key yields 0, so
        // the message still formats. Keep this table in step with getMusicName when content is
        // added.
        switch (getArguments().getString(KEY_KEY)) {
            // musics
            case "kaimin_01": return 3.42F;
            case "kaimin_02": return 3.54F;
            case "kaimin_03": return 3.1F;
            case "kaimin_04": return 3.2F;
            case "kaimin_05": return 3.6F;
            case "kaimin_06": return 2.88F;
            case "kaimin_07": return 3.39F;
            case "kaimin_08": return 3.56F;
            case "kaimin_09": return 3.48F;
            case "kaimin_10": return 3.92F;
            case "kaimin_11": return 1.29F;
            case "kaimin_12": return 0.82F;
            case "kaimin_13": return 1.15F;
            case "kaimin_14": return 0.8F;
            case "kaimin_15": return 0.66F;
            case "kaimin_16": return 0.7F;

            // alarms
            case "alarm_01": return 3.04F;
            case "alarm_02": return 0.83F;
            case "alarm_03": return 1.18F;
            case "alarm_04": return 1.22F;
            case "alarm_05": return 1.33F;
            case "alarm_06": return 0.79F;
            case "alarm_07": return 2.22F;
            case "alarm_08": return 1.93F;
            case "alarm_09": return 0.84F;
            case "alarm_10": return 1.21F;
            case "alarm_11": return 2.39F;
            case "alarm_12": return 1.46F;
            case "alarm_13": return 2.19F;
            case "alarm_14": return 2.01F;
            case "alarm_15": return 2.95F;
            case "alarm_16": return 2.89F;
        }
        return 0;
    }
}
