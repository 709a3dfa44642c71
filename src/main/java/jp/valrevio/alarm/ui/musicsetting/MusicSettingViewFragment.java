/*
 * Shows the sleep music settings screen: a list of tracks below a header row, with a volume slider
 * and a play-duration label, and passes every user action to the injected presenter. The presenter
 * fills the screen through the view methods; `setMusicData` must run before anything that touches
 * `mAdapter`, because that field stays null until then. The ListView has one header row, so list
 * positions run one ahead of track indexes, and the code adds or subtracts that offset wherever it
 * crosses between them. Per-row trial-play state lives in the adapter and is replaced whenever a
 * new track list arrives.
 */
package jp.valrevio.alarm.ui.musicsetting;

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

public class MusicSettingViewFragment extends UnlockViewFragment implements MusicSettingView,
        SeekBar.OnSeekBarChangeListener, GenericActivity.OnVolumeChangedListener {

    private static final String TAG_MUSIC_DURATION = "music_duration";
    private static final int REQUEST_MUSIC_DURATION = 0;

    @Inject
    @ContextScoped
    private MusicSettingPresenter mPresenter;

    /**
     * These three views are not found here; they are assigned when the view is created and cleared
     * when it is destroyed.
     */
    ListView mListView;
    SeekBar mSoundVolume;
    TextView mDuration;

    private MusicListAdapter mAdapter;
    /**
     * Read by `getView` to enable or disable each row's download button.
     */
    private boolean mEnabled = true;
    private int mDurationIndex;

    @Inject(optional = true)
    private Typeface mTypefaceR;

    @Override
    public String getTrackLabel() {
        return "快眠ミュージック設定";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself. The header is inflated against the list so it
        // gets the list's layout params, but it is not attached until `addHeaderView`.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_musicsetting, container, false);
        View head = inflater.inflate(R.layout.music_setting_header, list, false);
        list.addHeaderView(head);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtract the header row to get the music index
                mPresenter.onSelectMusic(position - 1);
            }
        });
        MultiTouchUtil.disableMultiTouch(list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in `onCreateView` because `mSoundVolume` is only bound after
        // the view has been created.
        mSoundVolume.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The header makes checked positions one higher than track indexes. If no row is checked,
        // ListView returns -1, so -2 is passed on.
        int index = mListView.getCheckedItemPosition() - 1;
        mPresenter.setMusicIndex(index);
    }

    @Override
    public void disableButtons() {
        // `notifyDataSetChanged` rebinds every visible row, so the buttons pick up the new
        // `mEnabled` value.
        mEnabled = false;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void enableButtons() {
        mEnabled = true;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMusicData(String[] titles, boolean[] downloaded) {
        // `downloaded` must have at least `titles.length` entries, or the loop throws.
        MusicListItem[] items = new MusicListItem[titles.length];
        for (int i = 0; i < titles.length; i++) {
            items[i] = new MusicListItem(titles[i], downloaded[i]);
        }
        // A new adapter starts with all trial toggles off, which drops any earlier play state.
        mAdapter = new MusicListAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        // Single choice mode is what lets `setItemChecked` and `getCheckedItemPosition` track the
        // selected track.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void setDownloaded(int position, boolean isDownloaded) {
        // `position` is an adapter index, which does not include the header row.
        mAdapter.getItem(position).isDownloaded = isDownloaded;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMaxSoundVolume(int maxVolume) {
        mSoundVolume.setMax(maxVolume);
    }

    @Override
    public void setSoundVolume(int volume) {
        mSoundVolume.setProgress(volume);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Scales slider progress to 0–100. For example, a max of 15 and a progress of 7 gives
            // 7/15×100 = 46.67, which rounds to 47. Only user drags are forwarded, so
            // `setSoundVolume` does not feed back into the presenter.
            int volume = Math.round((float) progress / seekBar.getMax() * 100);
            mPresenter.onMusicVolumeChanged(volume);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // This value is forwarded as is, without the percentage scaling the slider path applies.
        mPresenter.onMusicVolumeChanged(volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void setMusicDuration(int durationIndex) {
        mDurationIndex = durationIndex;
        // `durationIndex` indexes the resource int array; a value outside its range throws.
        int durationValue = getResources().getIntArray(R.array.music_durations_value)[durationIndex];
        mDuration.setText(getString(R.string.duration_format, durationValue));
    }

    /**
     * Called by the click listener that is attached to `mDuration` when the view is bound.
     */
    public void handleMusicDuration(View view) {
        MusicDurationDialog dialog = MusicDurationDialog.getInstance(mDurationIndex);
        // The dialog reaches this fragment through the target fragment in order to call
        // `onChangeMusicDuration`.
        dialog.setTargetFragment(this, REQUEST_MUSIC_DURATION);
        dialog.show(getFragmentManager(), TAG_MUSIC_DURATION);
    }

    private void onChangeMusicDuration(int durationIndex) {
        // The choice is stored through the presenter first, and then the label is refreshed
        // locally.
        mPresenter.setMusicDuration(durationIndex);
        setMusicDuration(durationIndex);
    }

    @Override
    public void setSelectedMusicIndex(int index) {
        // Turns a track index into a list position and falls back to the first track when it is
        // out of range. With 1 header, 0 footers and 5 tracks, the count is 6 and maxIndex is 5:
        // index 4 maps to 5, index -1 is raised to 1, and index 5 gives 6, which is reset to 1.
        int headers = mListView.getHeaderViewsCount();
        int footers = mListView.getFooterViewsCount();
        int listIndex = index + headers;
        if (listIndex < headers) listIndex = headers;
        int maxIndex = mListView.getAdapter().getCount() - headers - footers;
        if (listIndex > maxIndex) listIndex = headers;
        mListView.setItemChecked(listIndex, true);
    }

    @Override
    public void showDownloadConfirmDialog(String key) {
        DownloadConfirmDialogFragment.newInstance(key).show(this.getChildFragmentManager(), null);
    }

    @Override
    public void dispatchDownload(String key) {
        mPresenter.dispatchDownload(key);
    }

    class MusicListItem {
        String title;
        boolean isDownloaded;

        public MusicListItem(String title, boolean isDownloaded) {
            this.title = title;
            this.isDownloaded = isDownloaded;
        }
    }

    class MusicListAdapter extends ArrayAdapter<MusicListItem> {
        /**
         * Holds each position's trial-play state, so that recycled row views show the right
         * toggle.
         */
        boolean[] mToggleBtnStatus;
        LayoutInflater inflater;

        public MusicListAdapter(Context context, MusicListItem[] items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
            mToggleBtnStatus = new boolean[items.length];

            for (int i = 0; i < mToggleBtnStatus.length; i++) {
                mToggleBtnStatus[i] = false;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // The typeface is set only on newly inflated rows. Recycled rows keep it.
            if (view == null) {
                view = inflater.inflate(R.layout.sound_select_row, parent, false);
                TextView index = (TextView) view.findViewById(R.id.index);
                index.setTypeface(mTypefaceR);
            }

            // Backgrounds alternate by adapter position, starting with `row_bg2` for the first
            // track.
            if ((position % 2) == 1) {
                view.setBackgroundResource(R.drawable.row_bg1);
            } else {
                view.setBackgroundResource(R.drawable.row_bg2);
            }

            final MusicListItem item = getItem(position);

            final CheckedTextView title = (CheckedTextView) view.findViewById(R.id.title);
            title.setText(item.title);
            TextView index = (TextView) view.findViewById(R.id.index);
            // Shows the adapter position, so the first track is labelled 0.
            index.setText(String.valueOf(position));

            final ToggleButton tryBtn = (ToggleButton) view.findViewById(R.id.try_btn);
            // The listener is detached before syncing because a recycled view still carries a
            // listener for its old position, and firing it would start or stop playback for the
            // wrong track.
            if (mToggleBtnStatus[position] != tryBtn.isChecked()) {
                tryBtn.setOnCheckedChangeListener(null);
                tryBtn.setChecked(mToggleBtnStatus[position]);
            }
            tryBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mToggleBtnStatus[position] = isChecked;
                    if (isChecked) {
                        // When playback completes, both the stored state and the button are reset.
                        // Unchecking the button fires this listener again with false, which calls
                        // `stopTrialMusic`.
                        mPresenter.playTrialMusic(position, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mToggleBtnStatus[position] = false;
                                tryBtn.setChecked(false);
                            }
                        });
                    } else {
                        mPresenter.stopTrialMusic();
                    }
                }
            });

            View downloadBtn = view.findViewById(R.id.dl_btn);
            downloadBtn.setEnabled(mEnabled);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.downloadMusic(position);
                }
            });
            // Downloaded tracks hide the try and download buttons and are the only rows that get a
            // check mark drawable.
            if (item.isDownloaded) {
                tryBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                title.setCheckMarkDrawable(R.drawable.check_mark);
            } else {
                tryBtn.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.VISIBLE);
                title.setCheckMarkDrawable(null);
            }

            return view;
        }
    }

    public static final class MusicDurationDialog extends DialogFragment {

        private static final String KEY_DURATION_INDEX = "duration_index";

        /**
         * The index is kept in the arguments so that it survives recreation of the dialog.
         */
        public static MusicDurationDialog getInstance(int durationIndex) {
            Bundle args = new Bundle();
            args.putInt(KEY_DURATION_INDEX, durationIndex);
            MusicDurationDialog dialog = new MusicDurationDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Falls back to the first choice when there are no arguments.
            int durationIndex = 0;
            if (args != null) {
                durationIndex = args.getInt(KEY_DURATION_INDEX, 0);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.play_duration);
            builder.setSingleChoiceItems(R.array.music_durations, durationIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing an item applies it right away and closes the dialog; there is no
                    // confirm button.
                    MusicSettingViewFragment fragment = (MusicSettingViewFragment) getTargetFragment();
                    fragment.onChangeMusicDuration(which);
                    dismiss();
                }
            });
            return builder.create();
        }
    }
}
