package jp.valrevio.alarm.ui.graph;

/**
 * グラフ一覧のView
 */
public interface GraphView {
}
