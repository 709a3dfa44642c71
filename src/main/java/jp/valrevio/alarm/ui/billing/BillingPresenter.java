/*
 * Actions the billing view can ask of its presenter: restore an earlier purchase or close the
 * screen.
 */
package jp.valrevio.alarm.ui.billing;

public interface BillingPresenter {
    void restore();

    void close();
}
