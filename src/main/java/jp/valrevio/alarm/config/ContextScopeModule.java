/*
 * Registers a custom Context scope and makes Context injectable from within it.
 */
package jp.valrevio.alarm.config;

import android.content.Context;

import com.google.inject.AbstractModule;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.inject.ContextScoped;

public class ContextScopeModule extends AbstractModule {
    @Override
    protected void configure() {
        ContextScope contextScope = new ContextScope();

        // The same ContextScope object backs the annotation and is bound as an instance, so code
        // that injects ContextScope works on the scope that resolves ContextScoped bindings.
        bindScope(ContextScoped.class, contextScope);
        bind(ContextScope.class).toInstance(contextScope);

        // ContextはContextScopeにシードされた値が返される
        bind(Context.class).toProvider(ContextScope.<Context> seededKeyProvider())
                        .in(ContextScoped.class);
    }
}
