/*
 * Answers MVPConfigure lookups from five hash maps, one per lookup direction, all filled by
 * configure. A class never passed to configure yields null from every lookup. Calling configure
 * again with a key already present replaces the earlier mapping in that map.
 */
package jp.valrevio.alarm.internal.mvp;

import com.google.common.collect.Maps;

import java.util.Map;

public class StaticMVPConfigure implements MVPConfigure {

    private final Map<Class<?>, Class<?>> mViewToPresenterMap = Maps.newHashMap();

    private final Map<Class<?>, Class<?>> mPresenterToViewMap = Maps.newHashMap();

    private final Map<Class<?>, Class<?>> mViewImplToViewMap = Maps.newHashMap();

    private final Map<Class<?>, Class<?>> mPresenterImplToPresenterMap = Maps.newHashMap();

    private final Map<Class<?>, Class<?>> mPresenterToPresenterImplMap =
        Maps.newHashMap();

    @Override
    public Class<?> viewTypeOf(final Class<?> viewImplType) {
        return mViewImplToViewMap.get(viewImplType);
    }

    @Override
    public Class<?> presenterTypeOf(final Class<?> presenterImplType) {
        return mPresenterImplToPresenterMap.get(presenterImplType);
    }

    @Override
    public Class<?> presenterOf(final Class<?> viewType) {
        return mViewToPresenterMap.get(viewType);
    }

    @Override
    public Class<?> viewOf(final Class<?> presenterType) {
        return mPresenterToViewMap.get(presenterType);
    }

    @Override
    public Class<?> implementationOf(final Class<?> presenterType) {
        return mPresenterToPresenterImplMap.get(presenterType);
    }

    /**
     * Registers one view/presenter pairing in all five maps. For example, configure(FooView.class,
     * FooFragment.class, FooPresenter.class, FooPresenterImpl.class) makes viewTypeOf(FooFragment)
     * return FooView, presenterOf(FooView) return FooPresenter, viewOf(FooPresenter) return
     * FooView, presenterTypeOf(FooPresenterImpl) return FooPresenter, and
     * implementationOf(FooPresenter) return FooPresenterImpl.
     */
    public <V, P> void configure(final Class<V> viewType,
        final Class<? extends V> viewImplType, final Class<P> presenterType,
        final Class<? extends P> presenterImplType) {
        mViewToPresenterMap.put(viewType, presenterType);
        mViewImplToViewMap.put(viewImplType, viewType);
        mPresenterToViewMap.put(presenterType, viewType);
        mPresenterImplToPresenterMap.put(presenterImplType, presenterType);
        mPresenterToPresenterImplMap.put(presenterType, presenterImplType);
    }
}
