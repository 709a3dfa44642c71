package jp.valrevio.alarm.ui.review;

import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.model.AppSettings;

/**
 * Records the answer in AppSettings, which decides through isTheTimeToReview whether the pop-up
 * comes back.
 */
public class ReviewPresenterImpl extends GenericPresenter implements ReviewPresenter {
    @Inject
    private AppSettings mAppSettings;

    /**
     * Set by every answer, so onDestroy can tell an answer from a plain close.
     */
    private boolean mAnswered;

    @Override
    public void writeReview() {
        // Recorded first, before the store page opens.
        mAppSettings.markWriteReview();
        // The app's page in the store.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        finish();
    }

    @Override
    public void later() {
        mAppSettings.markReviewLater();
        finish();
    }

    @Override
    public void decline() {
        mAppSettings.setDeclineReview(true);
        finish();
    }

    private void finish() {
        mAnswered = true;
        // mAnswered is set before finishing, because onDestroy follows the finish.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without an answer (Back, a touch outside) counts as "later"; otherwise the
        // pop-up would be queued again as soon as the app is next activated.
        if (!mAnswered && getActivity().isFinishing()) {
            // A destroy during a configuration change is not finishing, so nothing is recorded
            // then.
            mAppSettings.markReviewLater();
        }
    }
}
