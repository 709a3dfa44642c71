/*
 * View contract with no methods, implemented by EmptyGraphPageViewFragment.
 */
package jp.valrevio.alarm.ui.graph.page;

public interface EmptyGraphPageView {
}
