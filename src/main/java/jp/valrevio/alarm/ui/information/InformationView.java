/*
 * View side of the information screen; show opens the popup for a URL.
 */
package jp.valrevio.alarm.ui.information;

public interface InformationView {
    void show(String url);
}
