/*
 * Abstract screen fragment that shows the unlock flow's dialogs when its presenter calls the
 * UnlockView methods, and sends the user's choices back to that presenter. Each one-shot dialog is
 * built new with this fragment as its target, and buttons in the dialogs reach back through
 * getTargetFragment into the package-level dispatch methods. Those methods forward to the
 * presenter and, except for the lock-status check, log an analytics event. The two progress
 * dialogs are created once in onActivityCreated and reused, so no show or dismiss call may come
 * before that callback.
 */
package jp.valrevio.alarm.ui.dialog.unlock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.analytics.TrackerFacade;
import jp.valrevio.alarm.dialog.AbstractAlertDialogFragment;
import jp.valrevio.alarm.dialog.DownloadCompleteDialogFragment;
import jp.valrevio.alarm.dialog.DownloadProgressDialogFragment;
import jp.valrevio.alarm.dialog.NetworkErrorDialogFragment;
import jp.valrevio.alarm.dialog.NetworkProgressDialogFragment;
import jp.valrevio.alarm.dialog.SimpleAlertDialogFragment;
import jp.valrevio.alarm.dialog.UnlockCompleteDialogFragment;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.api.model.LockStatus;

public abstract class UnlockViewFragment extends ViewFragment implements UnlockView {

    /**
     * Request codes handed to setTargetFragment with each dialog; the network, download and
     * unlock-complete dialogs reuse the unlock code.
     */
    private static final int REQUEST_UNLOCK_DIALOG = 0;
    private static final int REQUEST_CHECK_CONFIRM_DIALOG = 1;
    private static final int REQUEST_UPGRADE_COMPLETE_DIALOG = 2;

    /**
     * Fragment-manager tags for the dialogs; the progress and result dialogs further down use
     * literal tags instead.
     */
    private static final String TAG_UNLOCK_DIALOG = "unlock_dialog";
    private static final String TAG_CHECK_CONFIRM_DIALOG = "check_confirm_dialog";
    private static final String TAG_UPGRADE_COMPLETE_DIALOG = "upgrade_complete_dialog";

    @Inject
    private TrackerFacade mTracker;

    @Inject
    @ContextScoped
    private UnlockPresenter mPresenter;

    /**
     * Single instances shared by every show and dismiss call; they stay null until
     * onActivityCreated runs.
     */
    private NetworkProgressDialogFragment mNetworkingDialog;
    private DownloadProgressDialogFragment mDownloadingDialog;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than per call, so a dismiss always targets the same object that show
        // added.
        mNetworkingDialog = NetworkProgressDialogFragment.newInstance();
        mDownloadingDialog = DownloadProgressDialogFragment.newInstance();
    }

    @Override
    public void showUnlockDialog(final LockStatus status) {
        final UnlockDialog dialog = UnlockDialog.newInstance(status);
        // The target link is how UnlockDialog can reach this fragment later through
        // getTargetFragment.
        dialog.setTargetFragment(this, REQUEST_UNLOCK_DIALOG);
        dialog.show(getFragmentManager(), TAG_UNLOCK_DIALOG);
    }

    @Override
    public void showConfirmCheckDialog(Content content) {
        final ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(content);
        fragment.setTargetFragment(this, REQUEST_CHECK_CONFIRM_DIALOG);
        fragment.show(getFragmentManager(), TAG_CHECK_CONFIRM_DIALOG);
    }

    @Override
    public void showUpgradeCompleteDialog() {
        final UpgradeCompleteDialogFragment fragment = UpgradeCompleteDialogFragment.newInstance();
        fragment.setTargetFragment(this, REQUEST_UPGRADE_COMPLETE_DIALOG);
        fragment.show(getFragmentManager(), TAG_UPGRADE_COMPLETE_DIALOG);
    }

    @Override
    public void showNetworkErrorDialog() {
        final NetworkErrorDialogFragment fragment = NetworkErrorDialogFragment.newInstance();
        fragment.setTargetFragment(this, REQUEST_UNLOCK_DIALOG);
        fragment.show(getFragmentManager(), "network_error");
    }

    @Override
    public void showNetworkingDialog() {
        // The tag lookup stops a second add of the same instance when the presenter asks for the
        // dialog again while it is still on screen.
        if (getFragmentManager().findFragmentByTag("networking") == null) {
            mNetworkingDialog.show(getFragmentManager(), "networking");
        }
    }

    @Override
    public void dismissNetworkingDialog() {
        // Dismissing with state loss allowed means a callback that arrives after the activity has
        // saved its state does not throw.
        mNetworkingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showDownloadingDialog() {
        if (getFragmentManager().findFragmentByTag("downloading") == null) {
            mDownloadingDialog.show(getFragmentManager(), "downloading");
        }
    }

    @Override
    public void dismissDownloadingDialog() {
        mDownloadingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showDownloadCompleteDialog() {
        final DownloadCompleteDialogFragment fragment = DownloadCompleteDialogFragment.newInstance();
        fragment.setTargetFragment(this, REQUEST_UNLOCK_DIALOG);
        fragment.show(getFragmentManager(), "download_complete");
    }

    @Override
    public void showUnlockCompleteDialog() {
        final UnlockCompleteDialogFragment fragment = UnlockCompleteDialogFragment.newInstance();
        fragment.setTargetFragment(this, REQUEST_UNLOCK_DIALOG);
        fragment.show(getFragmentManager(), "unlock_complete");
    }

    /* package */ void dispatchFreeUpgrade(String packageName) {
        // Forwards to the presenter first, then logs an unlock event with a fixed action label,
        // the label from getTrackLabel, and the value 0.
        mPresenter.gotoReward(packageName);
        mTracker.trackUnlockEvent("リワード", getTrackLabel(), 0L);
    }

    /* package */ void dispatchPurchase(String packageName) {
        mPresenter.purchase(packageName);
        mTracker.trackUnlockEvent("課金", getTrackLabel(), 0L);
    }

    /* package */ void dispatchCancel() {
        mPresenter.cancel();
        mTracker.trackUnlockEvent("キャンセル", getTrackLabel(), 0L);
    }

    /* package */ void dispatchCheckLockStatus(String packageName) {
        // Unlike the other dispatch methods, this path records no analytics event.
        mPresenter.checkLockStatus(packageName);
    }

    /**
     * Plain message dialog whose title and message resource IDs travel in its arguments under
     * title_id and message_id.
     */
    public static class UpgradeCompleteDialogFragment extends SimpleAlertDialogFragment {

        public static UpgradeCompleteDialogFragment newInstance() {
            final UpgradeCompleteDialogFragment fragment = new UpgradeCompleteDialogFragment();
            final Bundle args = new Bundle();
            args.putInt("title_id", R.string.upgrade_complete_dialog_title);
            args.putInt("message_id", R.string.upgrade_complete_dialog_message);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Asks the user to confirm a check for one Content item: yes sends the item's product key to
     * dispatchCheckLockStatus, while no or a cancel sends dispatchCancel. The item is kept as a
     * Parcelable in the arguments so it is still there when the dialog is recreated.
     */
    public static class ConfirmDialogFragment extends AbstractAlertDialogFragment {

        private static final String CONTENT = "content";

        public static ConfirmDialogFragment newInstance(Content content) {
            final ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            final Bundle args = new Bundle();
            args.putInt("title_id", R.string.check_confirm_title);
            args.putParcelable(CONTENT, content);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected AlertDialog provideDialog() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    final Content content = getArguments().getParcelable(CONTENT);
                    // The cast throws ClassCastException unless the target is an
                    // UnlockViewFragment; showConfirmCheckDialog sets this fragment as the target.
                    UnlockViewFragment.class.cast(getTargetFragment()).dispatchCheckLockStatus(content.getProductKey());
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    UnlockViewFragment.class.cast(getTargetFragment()).dispatchCancel();
                }
            });
            return builder.create();
        }

        @Override
        protected String provideMessage() {
            final Content content = getArguments().getParcelable(CONTENT);
            // The content's title is placed into the check_confirm_message format string.
            return getString(R.string.check_confirm_message, content.getTitle());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            UnlockViewFragment.class.cast(getTargetFragment()).dispatchCancel();
        }
    }
}
