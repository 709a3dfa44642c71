package jp.valrevio.alarm.ui.graph;

/**
 * グラフ一覧のPresenter
 */
public interface GraphPresenter {
}
