/*
 * Alarm screen view that shows a clock, a label, stop and snooze buttons and a background, and
 * forwards button taps and the back key to the presenter. The subclass GoodMorningViewFragment_
 * fills the view fields once the layout exists, so they can be used from onActivityCreated until
 * the view is destroyed.
 */
package jp.valrevio.alarm.ui.goodmorning;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.model.ImageUtils;
import jp.valrevio.alarm.widget.CustomDigitalClock;

public class GoodMorningViewFragment extends ViewFragment
        implements
        GoodMorningView, GenericActivity.OnBackPressedListener {

    @Inject
    @ContextScoped
    private GoodMorningPresenter mPresenter;

    @Inject
    private ImageUtils mImageUtils;

    /**
     * Assigned from the layout in the subclass's onViewChanged; null before the view exists and
     * after it is destroyed.
     */
    ImageView mBackgroundImage;

    TextView mGoodMorningLabel;

    CustomDigitalClock mDigitalClock;

    Button mStopBtn;
    
    Button mSnoozeButton;

    /**
     * Optional binding: when none is configured, the field stays null and the setTypeface calls
     * below receive null.
     */
    @Inject(optional = true)
    private Typeface mTypefaceR;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDigitalClock.setTypeface(mTypefaceR);
        mGoodMorningLabel.setTypeface(mTypefaceR);
        mStopBtn.setTypeface(mTypefaceR);
        mSnoozeButton.setTypeface(mTypefaceR);
    }

    public void handleStop(View view) {
        mPresenter.stopAlarm();

    }

    public void handleSnooze(View view) {
        mPresenter.snooze();
    }

    @Override
    public void setBackgroundImage(Uri imageUri, int defaultImageResourceId) {
        // With no chosen image, the default drawable is shown along with the visible label.
        if (imageUri == null) {
            mBackgroundImage.setImageResource(defaultImageResourceId);
            // The label shows over the default background only.
            mGoodMorningLabel.setVisibility(View.VISIBLE);
            return;
        }

        // The screen size in pixels is passed as the requested decode size.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        Bitmap image =
                mImageUtils.getBitmapFromUri(imageUri, width, height);
        if (image != null) {
            mBackgroundImage.setImageBitmap(image);
            // A user image hides the label but keeps its layout space.
            mGoodMorningLabel.setVisibility(View.INVISIBLE);
            // TODO: Free bitmap.
        } else {
            // Decoding gave no bitmap, so the result is the same as having no image.
            mBackgroundImage.setImageResource(defaultImageResourceId);
            mGoodMorningLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back stops the alarm the same way the stop button does, and returns true to report the
        // key as handled.
        mPresenter.stopAlarm();
        return true;
    }

    @Override
    public void setSnoozeEnabled(boolean snoozeEnabled) {
        if (snoozeEnabled) {
            mSnoozeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            mSnoozeButton.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void changeTextStopBtn(){
        mStopBtn.setText(R.string.goodmorning_action_stop_graph_text);
    }
}
