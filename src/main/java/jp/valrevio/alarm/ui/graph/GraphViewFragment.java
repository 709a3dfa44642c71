package jp.valrevio.alarm.ui.graph;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * グラフ一覧のフラグメント
 */
public class GraphViewFragment extends ViewFragment implements GraphView {

  /** {@link GraphPresenter} */
  @Inject
  @ContextScoped
  private GraphPresenter mPresenter;
}
