/*
 * Presenter actions for the information popup: close it, or decline its page.
 */
package jp.valrevio.alarm.ui.information;

public interface InformationPresenter {
    void close();

    void decline();
}
