/*
 * Forwards each of the review layout's three buttons to the context-scoped presenter's matching
 * answer; the clicked view is not used.
 */
package jp.valrevio.alarm.ui.review;

import android.view.View;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * The handlers are called from listeners set in the generated subclass.
 */
@SuppressWarnings("unused")
public class ReviewViewFragment extends ViewFragment implements ReviewView {
    @Inject
    @ContextScoped
    private ReviewPresenter mPresenter;

    void handleWriteReview(View sender) {
        mPresenter.writeReview();
    }

    void handleLater(View sender) {
        mPresenter.later();
    }

    void handleDecline(View sender) {
        mPresenter.decline();
    }
}
