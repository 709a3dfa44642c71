/*
 * Fragment with no members beyond a factory, so callers obtain it through newInstance, which
 * returns the EmptyGraphPageViewFragment_ subclass.
 */
package jp.valrevio.alarm.ui.graph.page;

import jp.valrevio.alarm.internal.mvp.ViewFragment;

public class EmptyGraphPageViewFragment extends ViewFragment 
    implements EmptyGraphPageView {

    
    /**
     * {@code EmptyGraphPageViewFragment}のインスタンスを生成する。
     * インスタンスは{@code EmptyGraphPageViewFragment_}のインスタンスとなる。
     * @return {@code EmptyGraphPageViewFragment}
     */
    public static EmptyGraphPageViewFragment newInstance() {
        // The subclass is what attaches the layout and view callbacks.
        return EmptyGraphPageViewFragment_.builder().build();
    }
    
}
