/*
 * Fragment for the alarm image screen. It forwards pick taps to the presenter and, after a yes/no
 * dialog, the reset menu item. It also carries out the presenter's view calls on the preview, pick
 * button and unlock marker. The view fields and click wiring are filled in by
 * AlarmImageSettingViewFragment_ once the layout exists, so they are null before the view is
 * created and after it is destroyed.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.ImageUtils;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockViewFragment;

public class AlarmImageSettingViewFragment extends UnlockViewFragment implements AlarmImageSettingView {

    private static final String TAG_CONFIRM_RESET = "confirm_reset";

    private static final int REQUEST_CONFIRM_RESET = 0;

    /**
     * Package-private so AlarmImageSettingViewFragment_ can assign it in onViewChanged.
     */
    ImageView mPreviewImage;

    View mActionPick;

    View mUnlock;

    @Inject
    private ImageUtils mImageUtils;

    @Inject
    @ContextScoped
    private AlarmImageSettingPresenter mPresenter;

    private Menu mMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Stored so enableReset can find the reset item; it stays null until the menu is created.
        mMenu = menu;
    }


    void onResetMenuSelected() {

        confirmReset();
    }

    private void confirmReset() {
        ConfirmResetDialog dialog = new ConfirmResetDialog();
        // The target fragment is how the dialog's yes button reaches doReset on this fragment.
        dialog.setTargetFragment(this, REQUEST_CONFIRM_RESET);
        dialog.show(getFragmentManager(), TAG_CONFIRM_RESET);
    }

    void doReset() {
        mPresenter.resetSelectImage();
    }

    public void handlePickImage(View view) {
        mPresenter.pickImageFromGallery();
    }


    private void enableReset(boolean enabled) {
        MenuItem itemReset = mMenu.findItem(R.id.menu_reset);
        if (itemReset != null) {
            itemReset.setVisible(enabled);
        }
    }

    public static final class ConfirmResetDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.confirm_reset_title);
            builder.setMessage(R.string.confirm_reset_message);
            // A null listener means "no" just dismisses the dialog.
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlarmImageSettingViewFragment fragment =
                            AlarmImageSettingViewFragment.class.cast(getTargetFragment());
                    fragment.doReset();
                }
            });

            return builder.create();
        }
    }


    @Override
    public void setImage(Uri imageUri, int defaultImageResId) {
        if (imageUri == null) {
            mPreviewImage.setImageResource(defaultImageResId);
            return;
        }

        Bitmap bitmap = null;
        // The bitmap is requested at screen size, so a large photo is not decoded at full
        // resolution.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        bitmap = mImageUtils.getBitmapFromUri(imageUri, width, height);

        // If ImageUtils cannot produce a bitmap, for example when the URI no longer resolves, the
        // default drawable is shown instead.
        if (bitmap != null) {
            mPreviewImage.setImageBitmap(bitmap);
        } else {
            mPreviewImage.setImageResource(defaultImageResId);
        }
    }

    @Override
    public void setUnlocked() {
        // INVISIBLE keeps the marker's space in the layout, so the other views do not move.
        mUnlock.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableButtons() {
        mActionPick.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        mActionPick.setEnabled(false);
    }

    @Override
    public String getTrackLabel() {
        // Fixed label identifying this screen.
        return "アラーム画像設定";
    }
}
