/*
 * Resolves GraphPageCallbacks from the context-scoped Activity. It returns the activity itself
 * when it implements the interface, or else a shared no-op instance.
 */
package jp.valrevio.alarm.config;

import android.app.Activity;

import com.google.inject.Inject;
import com.google.inject.Provider;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.ui.graph.GraphPageCallbacks;

/**
 * {@link GraphPageCallbacks}を返す
 */
public class GraphPageCallbacksProvider implements Provider<GraphPageCallbacks> {

    /**
     * Does nothing on page changes and always reports page 0, so callers need no check of the host
     * type.
     */
    private static final GraphPageCallbacks sNullCallbacks = new GraphPageCallbacks() {
        @Override
        public void onPreviousGraph() {
        }

        @Override
        public void onNextGraph() {
        }

        @Override
        public void setPageChangeEnabled(boolean enabled) {
        }

        @Override
        public int getCurrentPage() {
            return 0;
        }
    };

    @Inject
    @ContextScoped
    private Activity mActivity;

    @Override
    public GraphPageCallbacks get() {
        if (mActivity instanceof GraphPageCallbacks) {
            return GraphPageCallbacks.class.cast(mActivity);
        } else {
            return sNullCallbacks;
        }
    }
}
