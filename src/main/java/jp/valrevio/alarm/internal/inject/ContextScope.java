package jp.valrevio.alarm.internal.inject;

import com.google.common.collect.Maps;
import com.google.inject.Key;
import com.google.inject.OutOfScopeException;
import com.google.inject.Provider;
import com.google.inject.Scope;

import java.util.Map;

/**
 * Scope whose values are seeded by the caller between beginScope and endScope, kept per thread.
 * Within a scope each key resolves to its seeded value, or to one instance created on first use.
 */
public class ContextScope implements Scope {

    private final ThreadLocal<Map<Key<?>, Object>> mValues = new ThreadLocal<>();

    public void beginScope() {
        mValues.set(Maps.<Key<?>, Object>newHashMap());
    }

    public void endScope() {
        mValues.remove();
    }

    public <T> void seed(final Class<T> key, final T value) {
        final Key<T> seedKey = Key.get(key);
        getScopedObjectMap(seedKey).put(seedKey, value);
    }

    @Override
    public <T> Provider<T> scope(final Key<T> key, final Provider<T> unscoped) {
        return new Provider<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                final Map<Key<?>, Object> scopedObjects = getScopedObjectMap(key);
                T current = (T) scopedObjects.get(key);
                if (current == null && !scopedObjects.containsKey(key)) {
                    current = unscoped.get();
                    scopedObjects.put(key, current);
                }
                return current;
            }
        };
    }

    private Map<Key<?>, Object> getScopedObjectMap(final Key<?> key) {
        final Map<Key<?>, Object> scopedObjects = mValues.get();
        if (scopedObjects == null) {
            throw new OutOfScopeException("Cannot access " + key + " outside of a context scope");
        }
        return scopedObjects;
    }

    /**
     * For keys whose value must be seeded into the scope; reaching this provider means it was not.
     */
    public static <T> Provider<T> seededKeyProvider() {
        return new Provider<T>() {
            @Override
            public T get() {
                throw new IllegalStateException("This key must be seeded into the context scope");
            }
        };
    }
}
