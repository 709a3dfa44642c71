package jp.valrevio.alarm.internal.mvp;

/**
 * Maps between view and presenter interfaces and their implementations; lookups may return null.
 */
public interface MVPConfigure {

    Class<?> viewTypeOf(Class<?> viewPattern);

    Class<?> presenterTypeOf(Class<?> presenterPattern);

    Class<?> presenterOf(Class<?> viewPattern);

    Class<?> viewOf(Class<?> presenterPattern);

    Class<?> implementationOf(Class<?> pattern);
}
