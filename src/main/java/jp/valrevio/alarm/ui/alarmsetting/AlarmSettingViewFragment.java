/*
 * Fragment view for the alarm settings: a ListView with one header view from alarm_setting_header,
 * followed by one row per alarm sound. The presenter fills it in through the AlarmSettingView
 * methods. User actions go back to the presenter: a row tap selects and plays a sound, a row
 * toggle starts or stops a trial preview, the download button starts the unlock and download flow,
 * and changes from the seek bar or the activity's volume listener send a percentage. Because of
 * the header, a list position is one more than the sound index, and the code adds or subtracts the
 * header count when crossing between them. The snooze interval is chosen in a nested single-choice
 * dialog that calls back through its target fragment.
 */
package jp.valrevio.alarm.ui.alarmsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.google.inject.Inject;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.dialog.DownloadConfirmDialogFragment;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockViewFragment;
import jp.valrevio.alarm.util.MultiTouchUtil;

public class AlarmSettingViewFragment extends UnlockViewFragment implements AlarmSettingView,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, GenericActivity.OnVolumeChangedListener {

    /**
     * These view fields are not assigned in this class; they must be bound to the inflated layout
     * before onActivityCreated attaches the listeners.
     */
    ListView mListView;

    SeekBar mSoundVolume;

    CheckBox mVibration;
    TextView mSnoozeInterval;

    /** アラーム音リストの選択肢 */
    private AlarmSoundListAdapter mAdapter;

    /**
     * Optional injection: with no Typeface bound this stays null, and setTypeface(null) gives the
     * default font.
     */
    @Inject(optional = true)    private Typeface mTypefaceR;
    @Inject @ContextScoped
    private AlarmSettingPresenter mPresenter;

    /**
     * Shared by every row's download button and read on each getView, so changing it needs
     * notifyDataSetChanged to reach the visible rows.
     */
    private boolean mEnabled = true;
    private static final String TAG_SNOOZE_INTERVAL = "snooze_interval";
    /**
     * Request code given with setTargetFragment; the dialog calls the target's method directly
     * rather than returning a result.
     */
    private static final int REQUEST_SNOOZE_INTERVAL = 0;
    /**
     * Kept so the dialog opens with the current interval already selected.
     */
    private int mSnoozeIntervalIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView)inflater.inflate(R.layout.fragment_alarmsetting, container, false);
        View header = inflater.inflate(R.layout.alarm_setting_header, listView, false);
        listView.addHeaderView(header);
        // Click positions include the header, so position 1, the first sound, is sent to the
        // presenter as index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // NOTE: Headerの分
                mPresenter.onSelectAlarmSound(position - 1);
            }
        });
        MultiTouchUtil.disableMultiTouch(listView);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Once attached, a later programmatic setChecked with a new value also reaches
        // onCheckedChanged; the presenter's before-and-after check keeps an echoed true from
        // previewing vibration again.
        mSoundVolume.setOnSeekBarChangeListener(this);
        mVibration.setOnCheckedChangeListener(this);
    }

    @Override
    public String getTrackLabel() {
        return "アラーム設定";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: the third sound sits at list position 3 and is saved as index 2.
        int position = mListView.getCheckedItemPosition();
        // NOTE: Headerを引いた分
        mPresenter.setAlarmSoundIndex(position - 1);
    }

    @Override
    public void setSnoozeIntervalIndex(int index) {
        mSnoozeIntervalIndex = index;
        // index is used directly as a subscript, so it must fall within snooze_intervals, the same
        // array the dialog lists its choices from.
        String[] labels = getResources().getStringArray(R.array.snooze_intervals);
        mSnoozeInterval.setText(labels[index]);
    }

    public void handleSnoozeInterval(View view) {
        // The target fragment set here is how the dialog later reaches onChangeSnoozeInterval.
        SnoozeIntervalDialog dialog = SnoozeIntervalDialog.getInstance(mSnoozeIntervalIndex);
        dialog.setTargetFragment(this, REQUEST_SNOOZE_INTERVAL);
        dialog.show(getFragmentManager(), TAG_SNOOZE_INTERVAL);
    }

    private void onChangeSnoozeInterval(int index) {
        mPresenter.setSnoozeIntervalIndex(index);
        // Saves through the presenter first, then updates the label from the same index.
        setSnoozeIntervalIndex(index);
    }

    /**
     * Static so the framework can recreate it with the no-argument constructor; the chosen index
     * travels only in the arguments Bundle.
     */
    public static final class SnoozeIntervalDialog extends DialogFragment {
        private static final String KEY_SNOOZE_INTERVAL_INDEX = "snooze_interval_index";

        public static SnoozeIntervalDialog getInstance(int index) {
            Bundle args = new Bundle();
            args.putInt(KEY_SNOOZE_INTERVAL_INDEX, index);
            SnoozeIntervalDialog dialog = new SnoozeIntervalDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Falls back to the first choice when there are no arguments or the key is absent.
            int index = 0;
            if (args != null) {
                index = args.getInt(KEY_SNOOZE_INTERVAL_INDEX, index);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.snooze_interval);
            builder.setSingleChoiceItems(R.array.snooze_intervals, index, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Class.cast requires the target to be an AlarmSettingViewFragment.
                    AlarmSettingViewFragment target = AlarmSettingViewFragment.class.cast(getTargetFragment());
                    target.onChangeSnoozeInterval(which);
                    // Closes on the first tap, so choosing needs no OK button.
                    dismiss();
                }
            });
            return builder.create();
        }
    }

    @Override
    public void disableButtons() {
        mEnabled = false;
        // Rebinding the rows is what applies mEnabled to each visible download button.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void enableButtons() {
        mEnabled = true;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAlarmSoundData(String[] titles, boolean[] isUnlockedArray) {
        // The arrays are parallel, so isUnlockedArray must be at least as long as titles; the
        // unlock flag becomes the row's downloaded state.
        AlarmSoundListItem[] items = new AlarmSoundListItem[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = new AlarmSoundListItem(titles[i], isUnlockedArray[i]);
        }
        // A new adapter is built on each call, which also resets every row's preview toggle to
        // off.
        mAdapter = new AlarmSoundListAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        // Single-choice mode is what lets setSelectedAlarmIndex and getCheckedItemPosition track
        // the chosen sound.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void setDownloaded(int idx, boolean isDownloaded) {
        // idx is a sound index; mAdapter itself does not count the header, so no offset is needed
        // here.
        AlarmSoundListItem target = mAdapter.getItem(idx);
        // Changes the shared item in place; the redraw then shows its check mark and hides its
        // buttons.
        target.isDownloaded = isDownloaded;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMaxSoundVolume(int value) {
        mSoundVolume.setMax(value);
    }

    @Override
    public void setSoundVolume(int progress) {
        // Progress is in stream index units, and a programmatic setProgress reports fromUser
        // false, so it is not echoed back to the presenter.
        mSoundVolume.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 4 of max 7 sends 57 percent, and the presenter maps it back to
            // round(7 × 0.57) = 4. With a max of 0, 0/0 is NaN and Math.round gives 0.
            float vol = (float) progress / seekBar.getMax();
            int percent = Math.round(vol * 100);
            mPresenter.onAlarmVolumeChanged(percent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* No Operation */ }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* No Operation */ }


    @Override
    public void onVolumeChanged(int percent) {
        // Forwarded unchanged; the presenter maps it onto the stream and moves the bar.
        mPresenter.onAlarmVolumeChanged(percent);
    }

    @Override
    public void setVibration(boolean checked) {
        mVibration.setChecked(checked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for user taps and for any setChecked call that changes the value.
        mPresenter.setVibration(isChecked);
    }

    @Override
    public void setSelectedAlarmIndex(int index) {
        // Maps a sound index to a list position by adding the header count. The wrapped adapter's
        // count includes the header, so with one header and four sounds the count is 5; index 3
        // becomes position 4, allowed because 4 ≤ 5 − 1 − 0, while index 4 becomes 5 and falls
        // back to position 1.
        int headersCount = mListView.getHeaderViewsCount();
        int footersCount = mListView.getFooterViewsCount();
        int position = index + headersCount;
        // A negative index also falls back to the first sound row.
        if (position <  headersCount) {
            position = headersCount;
        }
        else if (position > mListView.getAdapter().getCount() - headersCount - footersCount) {
            position = headersCount;
        }
        mListView.setItemChecked(position, true);
    }

    @Override
    public void showDownloadConfirmDialog(String key) {
        // Shown through the child fragment manager, so the dialog belongs to this fragment; no tag
        // is given.
        DownloadConfirmDialogFragment.newInstance(key).show(getChildFragmentManager(), null);
    }

    @Override
    public void dispatchDownload(String key) {
        // Hands the confirmed key to the presenter, which starts the ZeroAPI download.
        mPresenter.dispatchDownload(key);
    }

    /**
     * アラーム音リスト行アイテム
     *
     */
    class AlarmSoundListItem {
        String title;
        /**
         * Starts from the content's unlock flag and is set true after a download completes.
         */
        boolean isDownloaded;
        public AlarmSoundListItem(String title, boolean isDownloaded) {
            this.title = title;
            this.isDownloaded = isDownloaded;
        }
    }

    /**
     * アラーム音リストアダプター
     *
     */
    class AlarmSoundListAdapter extends ArrayAdapter<AlarmSoundListItem> {

        /**
         * Toggle state per sound position, held in the adapter because recycled row views would
         * otherwise show another row's checked toggle.
         */
        boolean[] mToggleBtnStatus;

        LayoutInflater inflater;

        public AlarmSoundListAdapter(Context context, AlarmSoundListItem[] items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
            // Every preview toggle starts off.
            mToggleBtnStatus = new boolean[items.length];
            for (int i = 0; i < mToggleBtnStatus.length; i++ ) {
                mToggleBtnStatus[i] = false;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The typeface is applied only when a row is inflated; recycled rows keep it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sound_select_row, parent, false);
                // フォントを適用
                ((TextView)convertView.findViewById(R.id.index)).setTypeface(mTypefaceR);
            }

            // 背景色を変える
            convertView.setBackgroundResource(position % 2 == 1 ? R.drawable.row_bg1 : R.drawable.row_bg2);

            AlarmSoundListItem item = getItem(position);
            CheckedTextView title = (CheckedTextView) convertView.findViewById(R.id.title);
            title.setText(item.title);

            ((TextView)convertView.findViewById(R.id.index)).setText(String.valueOf(position + 1));

            final ToggleButton tryBtn = (ToggleButton) convertView.findViewById(R.id.try_btn);

            // The old listener is detached before setChecked, so restoring this row's state does
            // not fire a listener captured for another position and start or stop a preview.
            if (mToggleBtnStatus[position] != tryBtn.isChecked()) {
                // リスナーを一旦きる
                tryBtn.setOnCheckedChangeListener(null);
                tryBtn.setChecked(mToggleBtnStatus[position]);
            }

            // A new listener is attached on every bind so it captures this row's position.
            tryBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton toggleBtn, boolean isChecked) {
                    // ステータスを保持
                    mToggleBtnStatus[position] = isChecked;
                    // When playback ends, the completion callback unchecks the button, which fires
                    // this listener with false; stopTrialAlarm then does nothing because nothing
                    // is playing.
                    if (isChecked) {
                        mPresenter.playTrialAlarm(position, new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mToggleBtnStatus[position] = false;
                                toggleBtn.setChecked(false);
                            }
                        });
                    } else {
                        mPresenter.stopTrialAlarm();
                    }
                }
            });

            View downloadBtn = convertView.findViewById(R.id.dl_btn);
            // While mEnabled is false, every row's download button is disabled during the unlock
            // or download.
            downloadBtn.setEnabled(mEnabled);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is an adapter position without the header, so it equals the sound
                    // index.
                    mPresenter.downloadAlarm(position);
                }
            };
            downloadBtn.setOnClickListener(listener);

            // ダウンロード済みか否かでボタン表示、チェックマークなどを変える
            if (item.isDownloaded) {
                // Visibility and check mark are set in both branches because recycled row views
                // keep whatever the previous row left.
                tryBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                title.setCheckMarkDrawable(R.drawable.check_mark);
            } else {
                tryBtn.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.VISIBLE);
                title.setCheckMarkDrawable(null);
            }

            return convertView;
        }
    }
}
