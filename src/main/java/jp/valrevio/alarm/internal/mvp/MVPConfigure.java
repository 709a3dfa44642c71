/*
 * Two-way lookups between view and presenter types, and from implementation classes to their
 * interfaces.
 */
package jp.valrevio.alarm.internal.mvp;

public interface MVPConfigure {

    Class<?> viewTypeOf(Class<?> viewImplType);

    Class<?> presenterTypeOf(Class<?> presenterImplType);

    Class<?> presenterOf(Class<?> viewType);

    Class<?> viewOf(Class<?> presenterType);

    Class<?> implementationOf(Class<?> presenterType);
}
