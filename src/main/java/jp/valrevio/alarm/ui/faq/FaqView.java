/*
 * View contract the FAQ presenter uses to show a message when no mail app can take the inquiry.
 */
package jp.valrevio.alarm.ui.faq;

public interface FaqView {

    void showInqueryFailedDialog(String message);
}
