/*
 * Presenter contract with one action, starting a user inquiry.
 */
package jp.valrevio.alarm.ui.faq;

public interface FaqPresenter {

    void doInquery();
}
