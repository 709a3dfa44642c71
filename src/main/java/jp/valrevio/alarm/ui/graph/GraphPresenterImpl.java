/*
 * Presenter for the graph screen. On creation it forwards once to the good-morning screen when the
 * launching intent carries the chain flag. It also handles back presses by returning to the main
 * screen when startActivitiesAvailable reports false.
 */
package jp.valrevio.alarm.ui.graph;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.Intents;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningActivity;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.util.TaskStackBuilderUtil;

/**
 * グラフ一覧のPresenter
 */
public class GraphPresenterImpl extends GenericPresenter
    implements GraphPresenter, GenericActivity.OnBackPressedListener {

  /** おはよう画面へ分岐することを表すキー */

  /** {@link GraphView} */
  @Inject
  @ContextScoped
  private GraphView mView;

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The flag is removed before GoodMorningActivity starts, so later checks of this intent do not
    // forward again.
    if(shouldChainToMorningIntent()) {
      dropChainFlagInIntent();
      startActivity(new Intent(getActivity(), GoodMorningActivity.class));
    }
  }

  /**
   * Intentに付与された<code>Intents.EXTRA_CHAIN_TO_MORNING_KEY</code>を消す。
   */
  private void dropChainFlagInIntent() {
    Intent intent = getActivity().getIntent();
    if(intent == null) {
      return;
    }
    intent.removeExtra(Intents.EXTRA_CHAIN_TO_MORNING_KEY);
    getActivity().setIntent(intent);
  }

  /**
   * おはよう画面への分岐判定処理.
   *
   * @return おはよう画面に分岐する場合は<code>true</code>
   */
  private boolean shouldChainToMorningIntent() {
    Intent intent = getActivity().getIntent();
    if(intent == null) {
      return false;
    }
    // An intent without the extra reads as false.
    return intent.getBooleanExtra(Intents.EXTRA_CHAIN_TO_MORNING_KEY, false);
  }

  /** {@inheritDoc} */
  @Override public boolean onBackPressed() {
    // Returning false leaves the back press to the default handling.
    if (TaskStackBuilderUtil.startActivitiesAvailable()) {
      return false;
    }

    Intent intent = MainActivity.newIntentForNoSplash(getActivity());
    // Together with SINGLE_TOP, this reuses a MainActivity already in the task and removes the
    // activities above it instead of creating another instance; returning true marks the press as
    // handled.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    return true;
  }
}
