/*
 * Presenter with no behaviour of its own beyond what GenericPresenter provides.
 */
package jp.valrevio.alarm.ui.graph.page;

import jp.valrevio.alarm.GenericPresenter;

public class EmptyGraphPagePresenterImpl extends GenericPresenter 
    implements EmptyGraphPagePresenter {
}
