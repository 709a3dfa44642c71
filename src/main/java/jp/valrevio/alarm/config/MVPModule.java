/*
 * Guice module that binds the view and presenter types of each screen listed below into the
 * ContextScoped scope, and records each view, fragment, presenter and implementation quadruple in
 * one shared StaticMVPConfigure. configure first makes MVPFragmentLifecycleCallbacks a singleton,
 * then bindViewAndPresenters binds the base Activity, Fragment and Presenter types, each screen's
 * interfaces and GraphPageCallbacks. The single StaticMVPConfigure field is both bound as the
 * MVPConfigure instance and filled in by every bindViewAndPresenter call, so whatever injects
 * MVPConfigure receives the table holding all registrations made while this module ran.
 */
package jp.valrevio.alarm.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Scopes;

import java.lang.reflect.Modifier;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.MVPConfigure;
import jp.valrevio.alarm.internal.mvp.MVPFragmentLifecycleCallbacks;
import jp.valrevio.alarm.internal.mvp.Presenter;
import jp.valrevio.alarm.internal.mvp.StaticMVPConfigure;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingPresenter;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingPresenterImpl;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingView;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingViewFragment_;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingPresenter;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingPresenterImpl;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingView;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingViewFragment_;
import jp.valrevio.alarm.ui.billing.BillingPresenter;
import jp.valrevio.alarm.ui.billing.BillingPresenterImpl;
import jp.valrevio.alarm.ui.billing.BillingView;
import jp.valrevio.alarm.ui.billing.BillingViewFragment_;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenter;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockView;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockViewFragment;
import jp.valrevio.alarm.ui.faq.FaqPresenter;
import jp.valrevio.alarm.ui.faq.FaqPresenterImpl;
import jp.valrevio.alarm.ui.faq.FaqView;
import jp.valrevio.alarm.ui.faq.FaqViewFragment_;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningPresenter;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningPresenterImpl;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningView;
import jp.valrevio.alarm.ui.goodmorning.GoodMorningViewFragment_;
import jp.valrevio.alarm.ui.goodnight.GoodNightPresenter;
import jp.valrevio.alarm.ui.goodnight.GoodNightPresenterImpl;
import jp.valrevio.alarm.ui.goodnight.GoodNightView;
import jp.valrevio.alarm.ui.goodnight.GoodNightViewFragment_;
import jp.valrevio.alarm.ui.graph.GraphPageCallbacks;
import jp.valrevio.alarm.ui.graph.GraphPresenter;
import jp.valrevio.alarm.ui.graph.GraphPresenterImpl;
import jp.valrevio.alarm.ui.graph.GraphView;
import jp.valrevio.alarm.ui.graph.GraphViewFragment_;
import jp.valrevio.alarm.ui.graph.page.EmptyGraphPagePresenter;
import jp.valrevio.alarm.ui.graph.page.EmptyGraphPagePresenterImpl;
import jp.valrevio.alarm.ui.graph.page.EmptyGraphPageView;
import jp.valrevio.alarm.ui.graph.page.EmptyGraphPageViewFragment_;
import jp.valrevio.alarm.ui.graph.page.GraphPagePresenter;
import jp.valrevio.alarm.ui.graph.page.GraphPagePresenterImpl;
import jp.valrevio.alarm.ui.graph.page.GraphPageView;
import jp.valrevio.alarm.ui.graph.page.GraphPageViewFragment_;
import jp.valrevio.alarm.ui.information.InformationPresenter;
import jp.valrevio.alarm.ui.information.InformationPresenterImpl;
import jp.valrevio.alarm.ui.information.InformationView;
import jp.valrevio.alarm.ui.information.InformationViewFragment_;
import jp.valrevio.alarm.ui.main.MainPresenter;
import jp.valrevio.alarm.ui.main.MainPresenterImpl;
import jp.valrevio.alarm.ui.main.MainView;
import jp.valrevio.alarm.ui.main.MainViewFragment_;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingPresenter;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingPresenterImpl;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingView;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingViewFragment_;
import jp.valrevio.alarm.ui.notice.NoticePresenter;
import jp.valrevio.alarm.ui.notice.NoticePresenterImpl;
import jp.valrevio.alarm.ui.notice.NoticeView;
import jp.valrevio.alarm.ui.notice.NoticeViewFragment_;
import jp.valrevio.alarm.ui.review.ReviewPresenter;
import jp.valrevio.alarm.ui.review.ReviewPresenterImpl;
import jp.valrevio.alarm.ui.review.ReviewView;
import jp.valrevio.alarm.ui.review.ReviewViewFragment_;
import jp.valrevio.alarm.ui.setting.SettingPresenter;
import jp.valrevio.alarm.ui.setting.SettingPresenterImpl;
import jp.valrevio.alarm.ui.setting.SettingView;
import jp.valrevio.alarm.ui.setting.SettingViewFragment_;
import jp.valrevio.alarm.ui.splash.SplashPresenter;
import jp.valrevio.alarm.ui.splash.SplashPresenterImpl;
import jp.valrevio.alarm.ui.splash.SplashView;
import jp.valrevio.alarm.ui.splash.SplashViewFragment_;
import jp.valrevio.alarm.ui.store.StorePresenter;
import jp.valrevio.alarm.ui.store.StorePresenterImpl;
import jp.valrevio.alarm.ui.store.StoreView;
import jp.valrevio.alarm.ui.store.StoreViewFragment_;
import jp.valrevio.alarm.ui.usage.UsagePresenter;
import jp.valrevio.alarm.ui.usage.UsagePresenterImpl;
import jp.valrevio.alarm.ui.usage.UsageView;
import jp.valrevio.alarm.ui.usage.UsageViewFragment_;
import jp.valrevio.alarm.ui.usage.step.UsageLastStepPresenter;
import jp.valrevio.alarm.ui.usage.step.UsageLastStepPresenterImpl;
import jp.valrevio.alarm.ui.usage.step.UsageLastStepView;
import jp.valrevio.alarm.ui.usage.step.UsageLastStepViewFragment_;
import jp.valrevio.alarm.ui.usage.step.UsageStepPresenter;
import jp.valrevio.alarm.ui.usage.step.UsageStepPresenterImpl;
import jp.valrevio.alarm.ui.usage.step.UsageStepView;
import jp.valrevio.alarm.ui.usage.step.UsageStepViewFragment_;

public class MVPModule extends AbstractModule {

	/**
	 * One mapping table shared by two roles: Guice hands out this exact object for MVPConfigure,
	 * and bindViewAndPresenter writes each screen into it. Because toInstance keeps the reference,
	 * registrations added after that bind still reach every consumer.
	 */
	private StaticMVPConfigure mMvpConfigure = new StaticMVPConfigure();

	/**
	 * Runs once while the injector is built; the singleton scope means every injection of
	 * MVPFragmentLifecycleCallbacks shares one instance.
	 */
	@Override
	protected void configure() {
		bind(MVPFragmentLifecycleCallbacks.class).in(Scopes.SINGLETON);
		bindViewAndPresenters();
	}

	/**
	 * Guice rejects two bindings for the same key, so each view and presenter interface may appear
	 * in only one call here; listing a screen twice makes injector creation fail rather than
	 * silently overriding.
	 */
	private void bindViewAndPresenters() {
		// The base types get the same scoped binding as the screen interfaces: their instances
		// come from the provider ContextScope.seededKeyProvider returns, scoped with
		// ContextScoped.
		bindWithinContextScope(Activity.class);
		bindWithinContextScope(Fragment.class);
		bindWithinContextScope(Presenter.class);

		// Bound before the screens are registered below; this still works because the same object
		// is mutated afterwards, not copied.
		bind(MVPConfigure.class).toInstance(mMvpConfigure);

		// Each call pairs a view interface with the fragment class that implements it, and a
		// presenter interface with its implementation; the generic bounds make the compiler reject
		// a fragment that is not a V or an implementation that is not a P.
		bindViewAndPresenter(AlarmImageSettingView.class, AlarmImageSettingViewFragment_.class,
				AlarmImageSettingPresenter.class, AlarmImageSettingPresenterImpl.class);
		bindViewAndPresenter(AlarmSettingView.class, AlarmSettingViewFragment_.class,
				AlarmSettingPresenter.class, AlarmSettingPresenterImpl.class);
		bindViewAndPresenter(FaqView.class, FaqViewFragment_.class,
				FaqPresenter.class, FaqPresenterImpl.class);
		bindViewAndPresenter(GoodMorningView.class, GoodMorningViewFragment_.class,
				GoodMorningPresenter.class, GoodMorningPresenterImpl.class);
		bindViewAndPresenter(GoodNightView.class, GoodNightViewFragment_.class,
				GoodNightPresenter.class, GoodNightPresenterImpl.class);
		bindViewAndPresenter(GraphView.class, GraphViewFragment_.class,
				GraphPresenter.class, GraphPresenterImpl.class);
		bindViewAndPresenter(GraphPageView.class, GraphPageViewFragment_.class,
				GraphPagePresenter.class, GraphPagePresenterImpl.class);
		bindViewAndPresenter(EmptyGraphPageView.class, EmptyGraphPageViewFragment_.class,
				EmptyGraphPagePresenter.class, EmptyGraphPagePresenterImpl.class);
		bindViewAndPresenter(MainView.class, MainViewFragment_.class,
				MainPresenter.class, MainPresenterImpl.class);
		bindViewAndPresenter(MusicSettingView.class, MusicSettingViewFragment_.class,
				MusicSettingPresenter.class, MusicSettingPresenterImpl.class);
		bindViewAndPresenter(NoticeView.class, NoticeViewFragment_.class,
				NoticePresenter.class, NoticePresenterImpl.class);
		bindViewAndPresenter(SettingView.class, SettingViewFragment_.class,
				SettingPresenter.class, SettingPresenterImpl.class);
		bindViewAndPresenter(UsageView.class, UsageViewFragment_.class,
				UsagePresenter.class, UsagePresenterImpl.class);
		bindViewAndPresenter(UsageStepView.class, UsageStepViewFragment_.class,
				UsageStepPresenter.class, UsageStepPresenterImpl.class);
		bindViewAndPresenter(UsageLastStepView.class, UsageLastStepViewFragment_.class,
				UsageLastStepPresenter.class, UsageLastStepPresenterImpl.class);
		bindViewAndPresenter(SplashView.class, SplashViewFragment_.class,
				SplashPresenter.class, SplashPresenterImpl.class);
		bindViewAndPresenter(InformationView.class, InformationViewFragment_.class,
				InformationPresenter.class, InformationPresenterImpl.class);
		bindViewAndPresenter(ReviewView.class, ReviewViewFragment_.class,
				ReviewPresenter.class, ReviewPresenterImpl.class);
		bindViewAndPresenter(BillingView.class, BillingViewFragment_.class,
				BillingPresenter.class, BillingPresenterImpl.class);
		bindViewAndPresenter(StoreView.class, StoreViewFragment_.class,
				StorePresenter.class, StorePresenterImpl.class);
		bindViewAndPresenter(UnlockView.class, UnlockViewFragment.class,
                UnlockPresenter.class, UnlockPresenterImpl.class);

		// Unlike the screen interfaces, GraphPageCallbacks uses a provider class, so Guice builds
		// and injects GraphPageCallbacksProvider itself and calls it for instances, still within
		// ContextScoped.
		bindWithinContextScope(GraphPageCallbacks.class, GraphPageCallbacksProvider.class);
	}

	/**
	 * Registers the quadruple in the shared table, then gives both interface keys the scoped
	 * provider binding. The fragment class is only recorded in the table, never bound here. The
	 * implementation class gets a plain binding of its own so Guice can construct it when asked
	 * for it directly.
	 */
	private <V, P> void bindViewAndPresenter(Class<V> viewClass, Class<? extends V> fragmentClass, Class<P> presenterClass, Class<? extends P> presenterImplClass) {
		mMvpConfigure.configure(viewClass, fragmentClass, presenterClass, presenterImplClass);
		bindWithinContextScope(viewClass);
		bindWithinContextScope(presenterClass);
		// Modifier.isAbstract is also true for interfaces. Guice cannot construct abstract types,
		// so an abstract presenterImplClass is still recorded in the table but gets no binding of
		// its own.
		if (!thatTypeIsAbstract(presenterImplClass)) {
			// Untargeted binding with no scope set here: the class is built through its own
			// constructor, and any scope comes from annotations on the class itself.
			bind(presenterImplClass);
		}
	}

	/**
	 * Reads the class modifiers through reflection; nothing is instantiated.
	 */
	private static final boolean thatTypeIsAbstract(Class<?> type) {
		return Modifier.isAbstract(type.getModifiers());
	}

	/**
	 * Shorthand for the common case: the provider comes from ContextScope.seededKeyProvider, typed
	 * to T.
	 */
	private <T> void bindWithinContextScope(Class<T> type) {
		bindWithinContextScope(type, ContextScope.<T>seededKeyProvider());
	}

	/**
	 * Binds to a ready provider instance; every binding made by this overload is scoped with
	 * ContextScoped.
	 */
	private <T> void bindWithinContextScope(Class<T> type, Provider<T> provider) {
		bind(type)
				.toProvider(provider)
				.in(ContextScoped.class);
	}

	/**
	 * Binds to a provider class, which Guice instantiates and injects before calling its get; the
	 * scope is again ContextScoped.
	 */
	private <T> void bindWithinContextScope(Class<T> type, Class<? extends Provider<T>> provider) {
		bind(type)
				.toProvider(provider)
				.in(ContextScoped.class);
	}

}
