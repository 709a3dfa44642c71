package jp.valrevio.alarm.ui.dialog.unlock;

/**
 * The user's choices in the unlock flow, each for a product key.
 */
public interface UnlockPresenter {

    void gotoReward(String productKey);

    void purchase(String productKey);

    void cancel();

    /**
     * Starts the flow by asking the server for the product's lock status.
     */
    void checkLockStatus(String productKey);
}
