package jp.valrevio.alarm.ui.review;

/**
 * The three answers to the review request; each closes the pop-up.
 */
public interface ReviewPresenter {
    void writeReview();

    /**
     * Also what leaving without an answer counts as.
     */
    void later();

    void decline();
}
