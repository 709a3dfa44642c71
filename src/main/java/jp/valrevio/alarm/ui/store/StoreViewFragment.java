/*
 * Shows the store as a list with a header row and one row per store item, each with trial toggles
 * and download buttons for the item's music and alarm clip. Row taps go to the injected presenter,
 * which calls back through the StoreView methods to fill the list, disable or re-enable the
 * download buttons and mark clips as downloaded. Rows are recycled, so the adapter keeps the
 * checked state of every trial toggle itself. Each redraw rebinds the toggles, the buttons'
 * enabled state and the downloaded markers from that state and from each StoreItem.
 */
package jp.valrevio.alarm.ui.store;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.inject.Inject;

import java.util.List;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.dialog.DownloadConfirmDialogFragment;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.StoreItem;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockViewFragment;
import jp.valrevio.alarm.util.MultiTouchUtil;

public class StoreViewFragment extends UnlockViewFragment implements StoreView {

    @Inject
    @ContextScoped
    private StorePresenter mPresenter;

    /**
     * Bound in StoreViewFragment_.onViewChanged; setStoreItems needs it set.
     */
    ListView mListView;

    TextView mDuration;

    private StoreItemAdapter mAdapter;

    /**
     * Enabled state applied to both download buttons of every row on each redraw.
     */
    private boolean mEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is itself the ListView; the header is inflated against it for layout
        // params but added through addHeaderView.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_store, container, false);
        View header = inflater.inflate(R.layout.store_header, list, false);
        list.addHeaderView(header);
        MultiTouchUtil.disableMultiTouch(list);
        return list;
    }

    @Override
    public void disableButtons() {
        mEnabled = false;
        // notifyDataSetChanged redraws the visible rows so getView applies the new flag; mAdapter
        // must already be set by setStoreItems.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void enableButtons() {
        mEnabled = true;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setStoreItems(List<StoreItem> items) {
        // A new adapter also starts a new toggle state array with every toggle unchecked.
        mAdapter = new StoreItemAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setDownloaded(int position, boolean downloaded, boolean music) {
        // position is an index into the adapter's items, matching the store index the presenter
        // passes.
        StoreItem item = mAdapter.getItem(position);
        if (music) {
            item.setDownloadedMusic(downloaded);
        } else {
            item.setDownloadedAlarm(downloaded);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDownloadConfirmDialog(String productKey) {
        DownloadConfirmDialogFragment fragment = DownloadConfirmDialogFragment.newInstance(productKey);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void dispatchDownload(String productKey) {
        mPresenter.dispatchDownload(productKey);
    }

    @Override
    public String getTrackLabel() {
        return "快眠ストア";
    }

    class StoreItemAdapter extends ArrayAdapter<StoreItem> {
        LayoutInflater inflater;
        /**
         * Two entries per item: the music toggle at position*2 and the alarm toggle at
         * position*2+1, so item 3 uses entries 6 and 7 and the array is twice the item count.
         */
        boolean[] mToggleBtnStatus;

        public StoreItemAdapter(Context context, List<StoreItem> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
            mToggleBtnStatus = new boolean[objects.size()*2];
            for(int i = 0; i<mToggleBtnStatus.length; i++) {
                mToggleBtnStatus[i] = false;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row still carries the previous row's texts, toggles and listeners, which
            // the steps below overwrite.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_store, parent, false);
            }
            final StoreItem item = getItem(position);

            TextView textView;
            textView = (TextView) view.findViewById(R.id.item_title);
            textView.setText(item.getTitle());
            textView = (TextView) view.findViewById(R.id.item_description);
            textView.setText(item.getDescription());
            textView = (TextView) view.findViewById(R.id.music_title);
            textView.setText(item.getMusicContent().getTitle());
            textView = (TextView) view.findViewById(R.id.alarm_title);
            textView.setText(item.getAlarmContent().getTitle());

            final ToggleButton musicTryBtn = (ToggleButton) view.findViewById(R.id.music_try_btn);
            // 再利用されたビューのトグル状態を、保持している状態に合わせる
            if(mToggleBtnStatus[position*2] != musicTryBtn.isChecked()) {
                // Detaching the old listener first keeps setChecked from firing it, which would
                // start or stop playback for the row this view showed before.
                musicTryBtn.setOnCheckedChangeListener(null);
                musicTryBtn.setChecked(mToggleBtnStatus[position*2]);
            }
            // Each bind installs a fresh listener capturing this position, replacing the one from
            // the view's previous row.
            musicTryBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton toggleBtn, boolean isChecked) {
                    mToggleBtnStatus[position*2] = isChecked;
                    if (isChecked) {
                        // On completion, or when the presenter fires the listener by hand, the
                        // toggle is unchecked; that re-enters this listener with false and calls
                        // stopTrialMusic, which does nothing once playback has stopped.
                        mPresenter.playTrialMusic(position, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mToggleBtnStatus[position*2] = false;
                                toggleBtn.setChecked(false);
                            }
                        });
                    } else {
                        // Unchecking by the user stops whatever trial is playing, since the
                        // presenter has only one player.
                        mPresenter.stopTrialMusic();
                    }
                }
            });

            final ToggleButton alarmTryBtn = (ToggleButton) view.findViewById(R.id.alarm_try_btn);
            // 同上
            if(mToggleBtnStatus[position*2+1] != alarmTryBtn.isChecked()) {
                alarmTryBtn.setOnCheckedChangeListener(null);
                alarmTryBtn.setChecked(mToggleBtnStatus[position*2+1]);
            }
            // Same flow as the music toggle, using entry position*2+1 and the item's alarm clip.
            alarmTryBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton toggleBtn, boolean isChecked) {
                    mToggleBtnStatus[position*2+1] = isChecked;
                    if (isChecked) {
                        mPresenter.playTrialAlarm(position, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mToggleBtnStatus[position*2+1] = false;
                                toggleBtn.setChecked(false);
                            }
                        });
                    } else {
                        mPresenter.stopTrialMusic();
                    }
                }
            });

            View btn;
            btn = view.findViewById(R.id.music_dl_btn);
            // Both buttons follow mEnabled, so disableButtons greys out every visible row at once.
            btn.setEnabled(mEnabled);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.downloadMusic(position);
                }
            });
            btn = view.findViewById(R.id.alarm_dl_btn);
            btn.setEnabled(mEnabled);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.downloadAlarm(position);
                }
            });

            View dlMusic = view.findViewById(R.id.music_downloaded);
            View dlAlarm = view.findViewById(R.id.alarm_downloaded);
            // A downloaded clip hides its trial toggle and download button and shows the
            // downloaded marker; the else branch restores them, which a recycled view needs.
            if (item.isDownloadedMusic()) {
                musicTryBtn.setVisibility(View.GONE);
                btn = view.findViewById(R.id.music_dl_btn);
                btn.setVisibility(View.GONE);
                dlMusic.setVisibility(View.VISIBLE);
            } else {
                musicTryBtn.setVisibility(View.VISIBLE);
                btn = view.findViewById(R.id.music_dl_btn);
                btn.setVisibility(View.VISIBLE);
                dlMusic.setVisibility(View.GONE);
            }
            if (item.isDownloadedAlarm()) {
                alarmTryBtn.setVisibility(View.GONE);
                btn = view.findViewById(R.id.alarm_dl_btn);
                btn.setVisibility(View.GONE);
                dlAlarm.setVisibility(View.VISIBLE);
            } else {
                alarmTryBtn.setVisibility(View.VISIBLE);
                btn = view.findViewById(R.id.alarm_dl_btn);
                btn.setVisibility(View.VISIBLE);
                dlAlarm.setVisibility(View.GONE);
            }

            return view;
        }

    }
}
