/*
 * Renders the good-night screen for the presenter. It formats the wake-up time, flashes a
 * body-motion indicator, and asks for confirmation before sleep mode is stopped. Each motion
 * notice paints the indicator red and posts a delayed message to a handler that paints it white 50
 * ms later. The cancel button and the back key both open a confirmation dialog that calls back
 * into this fragment as its target. A yes answer hands off to the presenter's cancelAlarm, and a
 * no does nothing. The widget fields are not set here; GoodNightViewFragment_ fills them in after
 * the view is created.
 */
package jp.valrevio.alarm.ui.goodnight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.widget.CustomDigitalClock;

public class GoodNightViewFragment extends ViewFragment
		implements GoodNightView, GenericActivity.OnBackPressedListener {

	/**
	 * Lets showConfirmDialog find a dialog it showed earlier and replace it, so only one dialog
	 * with this tag is shown at a time.
	 */
	private static final String TAG_CANCEL_CONFIRM = "cancel_confirm";

	private static final int REQUEST_CANCEL_CONFIRM = 0;

	TextView mGoodNightLabel;

	TextView mWakeupTime;

	CustomDigitalClock mDigitalClock;

	Button mCancelBtn;

	View mBodyMotionIndicator;

	/**
	 * Optional injection, so mTypefaceR may stay null and is then passed as is to each setTypeface
	 * call in onActivityCreated.
	 */
	@Inject(optional = true)
	private Typeface mTypefaceR;

	@Inject
	@ContextScoped
	private GoodNightPresenter mPresenter;

	/**
	 * One handler per fragment; it holds the fragment only weakly, so delayed messages do not keep
	 * a destroyed fragment reachable.
	 */
	private Handler mIndicatorHandler = new ResetIndicatorHandler(this);

	// ============================================================
	// Fragment implementation

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// apply typeface
		mDigitalClock.setTypeface(mTypefaceR);
		mGoodNightLabel.setTypeface(mTypefaceR);
		mWakeupTime.setTypeface(mTypefaceR);
		mCancelBtn.setTypeface(mTypefaceR);
	}

	// ============================================================
	// View implementation

	@Override
	public void setWakeupTime(int hour, int minute) {
		// Pads both parts to two digits, so hour 7 and minute 5 become "07:05".
		mWakeupTime.setText(String.format("%02d:%02d", hour, minute));
	}

	@Override
	public void notifyBodyMotion() {
		setBodyMotionIndicatorOn();
		// Earlier messages are not removed. With motion at 0 ms and 30 ms, the indicator turns
		// white at 50 ms, and the 80 ms message paints it white again.
		clearBodyMotionIndicatorDelayed(50);
	}

	// ============================================================
	// Event handling

	public void handleCancelClick(View target) {
		showConfirmDialog();
	}

	// ============================================================
	// Internal methods

	/**
	 * Show cancel confirmation dialog.
	 */
	private void showConfirmDialog() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// remove existing dialog
		Fragment prev = fm.findFragmentByTag(TAG_CANCEL_CONFIRM);
		// The removal and the new show share one transaction, so the old dialog is replaced rather
		// than stacked.
		if (prev != null) {
			transaction.remove(prev);
		}

		CancelConfirmDialog dialog = new CancelConfirmDialog();
		// Setting the target lets the dialog's buttons reach staySleepMode and stopSleepMode on
		// this fragment.
		dialog.setTargetFragment(this, REQUEST_CANCEL_CONFIRM);
		dialog.show(transaction, TAG_CANCEL_CONFIRM);
	}

	void staySleepMode() {
		// no operation
	}

	void stopSleepMode() {
		mPresenter.cancelAlarm();
	}

	// ============================================================
	// OnBackPressedListener implementation

	@Override
	public boolean onBackPressed() {
		showConfirmDialog();
		// Returning true reports the back press as handled by this listener after the dialog is
		// opened.
		return true;
	}

	// ============================================================
	// Body motion indicator

	void setBodyMotionIndicatorOn() {
		mBodyMotionIndicator.setBackgroundColor(Color.RED);
	}

	void setBodyMotionIndicatorOff() {
		mBodyMotionIndicator.setBackgroundColor(Color.WHITE);
	}

	private static final class ResetIndicatorHandler extends Handler {

		private final WeakReference<GoodNightViewFragment> mView;

		ResetIndicatorHandler(GoodNightViewFragment view) {
			mView = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			GoodNightViewFragment view = mView.get();
			if (view == null || view.mBodyMotionIndicator == null) {
				return;
			}

			// Skipped when the fragment has been collected or its view destroyed.
			view.setBodyMotionIndicatorOff();
		}

	}

	private void clearBodyMotionIndicatorDelayed(long delay) {
		// Message.obtain with the handler sets it as the target, and the delay is in milliseconds.
		Message msg = Message.obtain(mIndicatorHandler);
		mIndicatorHandler.sendMessageDelayed(msg, delay);
	}

	// ============================================================
	// Cancel confirm dialog fragment

	public static final class CancelConfirmDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.goodnight_dialog_cancel_confirm_title);
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Casts the target set in showConfirmDialog back to this fragment type to
					// reach its package-private callbacks.
					GoodNightViewFragment target = GoodNightViewFragment.class.cast(getTargetFragment());
					target.staySleepMode();
				}
			});
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GoodNightViewFragment target = GoodNightViewFragment.class.cast(getTargetFragment());
					target.stopSleepMode();
				}
			});
			return builder.create();
		}

	}

}
