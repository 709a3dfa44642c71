package jp.valrevio.alarm.ui.graph;

/**
 * グラフのページに対するコールバック
 */
public interface GraphPageCallbacks {

  /**
   * 次のグラフを表示させる。
   */
  void onNextGraph();

  /**
   * 前のグラフを表示させる。
   */
  void onPreviousGraph();

  /**
   * グラフのページ送りの有効/無効を設定する。
   *
   * @param enabled 有効にする場合は<code>true</code>、無効にする場合は<code>false</code>
   */
  void setPageChangeEnabled(boolean enabled);

  /**
   * 現在ページを取得する。
   *
   * @return 現在ページ
   */
  int getCurrentPage();

  /** ページ送りをキャンセルしたことを通知するリスナ */
  interface OnPageChangeCanceledListener {

    /**
     * ページ送りをキャンセルした事を通知する。
     *
     * @param page 現在ページ
     */
    void onPageChangeCanceled(int page);
  }
}
