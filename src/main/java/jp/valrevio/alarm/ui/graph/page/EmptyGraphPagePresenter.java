/*
 * Marker presenter contract with no methods, implemented by EmptyGraphPagePresenterImpl.
 */
package jp.valrevio.alarm.ui.graph.page;

public interface EmptyGraphPagePresenter {
}
