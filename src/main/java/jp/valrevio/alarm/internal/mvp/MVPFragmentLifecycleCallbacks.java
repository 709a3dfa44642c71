/*
 * Member-injects each fragment when it attaches, inside a freshly opened context scope seeded with
 * the fragment's activity as both Activity and Context. If the fragment's exact class is
 * registered as a view implementation, its presenter is created and seeded under its view and
 * presenter types before injection, so the fragment's fields can receive them. Any other fragment
 * is injected directly. The scope is closed even if injection fails.
 */
package jp.valrevio.alarm.internal.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.inject.Injector;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportApplication;

public class MVPFragmentLifecycleCallbacks
    extends LifecycleCallbacksSupportApplication.SimpleFragmentLifecycleCallbacks {

    @Inject
    private Injector mInjector;

    @Inject
    private MVPConfigure mMvpConfigure;

    @Inject
    private ContextScope mContextScope;

    @Override
    public void onFragmentAttach(final Fragment fragment, final Activity activity) {
        // beginScope and endScope bracket all seeding and injection; the finally block closes the
        // scope even when newPresenter throws IllegalStateException.
        mContextScope.beginScope();
        try {
            // The activity comes from fragment.getActivity(), not from the activity parameter.
            mContextScope.seed(Activity.class, fragment.getActivity());
            mContextScope.seed(Context.class, fragment.getActivity());
            configureFragmentWithinContextScope(fragment);
        } finally {
            mContextScope.endScope();
        }
    }

    private void configureFragmentWithinContextScope(final Fragment fragment) {
        // The lookup is by exact class, so an unregistered subclass of a registered implementation
        // is treated as a non-MVP fragment.
        final Class<?> viewType = mMvpConfigure.viewTypeOf(fragment.getClass());
        if (viewType != null) {
            final Class<?> presenterType = mMvpConfigure.presenterOf(viewType);
            injectIntoView(viewType, fragment, presenterType);
        } else {
            injectIntoNonMVPFragments(fragment);
        }
    }

    private void doInject(final Injector injector, final Object object) {
        injector.injectMembers(object);
    }

    private void injectIntoNonMVPFragments(final Fragment fragment) {
        doInject(getInjector(), fragment);
    }

    private <V, P> void injectIntoView(
        final Class<V> viewType, final Fragment fragment, final Class<P> presenterType) {
        final Injector injector = getInjector();
        mContextScope.seed(Fragment.class, fragment);
        seedViewTypes(fragment);
        // The fragment and its view types are seeded before the presenter is created, so those
        // seeds are already in the scope while the injector builds it. The fragment is injected
        // last, once the presenter is seeded too.
        final P presenter = newPresenter(presenterType);
        // Presenter.class.cast throws ClassCastException if the registered implementation is not a
        // Presenter.
        mContextScope.seed(Presenter.class, Presenter.class.cast(presenter));
        seedPresenterTypes(presenter);
        doInject(injector, fragment);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void seedViewTypes(final Object view) {
        mContextScope.seed((Class) view.getClass(), view);
        Class<?> viewImplType = view.getClass();
        // Walks up from the concrete class while it is still a ViewFragment. For FooFragment
        // extends ViewFragment, it checks FooFragment, then ViewFragment, then stops at the first
        // ancestor not assignable to ViewFragment. A fragment outside that hierarchy is seeded
        // only under its concrete class.
        while (ViewFragment.class.isAssignableFrom(viewImplType)) {
            final Class viewType = mMvpConfigure.viewTypeOf(viewImplType);
            if (viewType != null) {
                mContextScope.seed(viewType, view);
            }
            viewImplType = viewImplType.getSuperclass();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void seedPresenterTypes(final Object presenter) {
        // Unlike the view walk, the concrete presenter class is seeded only if it is registered as
        // an implementation.
        Class<?> presenterImplType = presenter.getClass();
        while (AbstractPresenter.class.isAssignableFrom(presenterImplType)) {
            final Class presenterType = mMvpConfigure.presenterTypeOf(presenterImplType);
            if (presenterType != null) {
                mContextScope.seed(presenterType, presenter);
            }
            presenterImplType = presenterImplType.getSuperclass();
        }
    }

    @SuppressWarnings("unchecked")
    private <P> P newPresenter(final Class<P> presenterType) {
        try {
            final Class<?> presenterImplType = mMvpConfigure.implementationOf(presenterType);
            return (P) mInjector.getInstance(presenterImplType);
        } catch (Exception e) {
            // Any exception from the lookup or from the injector is rethrown as
            // IllegalStateException, with that exception as the cause.
            throw new IllegalStateException(e); // runtime exception
        }
    }

    private Injector getInjector() {
        return mInjector;
    }
}
