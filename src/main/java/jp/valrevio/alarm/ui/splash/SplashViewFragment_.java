/*
 * Adds AndroidAnnotations plumbing to the splash fragment. It inflates fragment_splash when the
 * parent returns no view. After view creation it binds the two splash views and two labels into
 * the parent's fields and applies the typeface at once. onCreate swaps in its own notifier so that
 * init_ registers this fragment, then restores the previous notifier. onDestroyView clears every
 * bound field so none refers to a destroyed view. The builder and bean map work as in the settings
 * fragment.
 */
package jp.valrevio.alarm.ui.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashViewFragment_ extends SplashViewFragment implements
		BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The temporary swap routes init_'s registration to this fragment's notifier; the previous
		// global notifier is restored afterwards.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private View contentView_;

	@Override
	public <T extends View> T internalFindViewById(final int id) {
		return contentView_ == null ? null : (T) contentView_
				.findViewById(id);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		if (contentView_ == null) {
			// Inflated only when the superclass supplies no view, with attachToRoot false so the
			// fragment system attaches it.
			contentView_ = inflater.inflate(R.layout.fragment_splash,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// These fields are set again by onViewChanged when a new view is created.
		mSplashView1 = null;
		mSplashView2 = null;
		mValreVioCollection = null;
		mAppVol = null;
	}

	private void init_(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(final android.view.View view,
			final android.os.Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after the root is stored, so the id lookups succeed. It comes before the
		// fragment's onActivityCreated in the lifecycle.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(final Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(final Class<T> beanClass, final T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(final HasViews hasViews) {
		mSplashView1 = (View) hasViews.internalFindViewById(R.id.splash1);
		mSplashView2 = (View) hasViews.internalFindViewById(R.id.splash2);
		mValreVioCollection = (TextView) hasViews
				.internalFindViewById(R.id.zero_app_collection);
		mAppVol = (TextView) hasViews.internalFindViewById(R.id.app_vol);
		// Runs only after both label fields are assigned, since setTypeface reads them.
		setTypeface();
	}

	public static class FragmentBuilder_ extends
			FragmentBuilder<FragmentBuilder_, SplashViewFragment> {

		@Override
		public SplashViewFragment build() {
			final SplashViewFragment_ fragment_ = new SplashViewFragment_();
			// The builder's accumulated args become the fragment's arguments before it is handed
			// out.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
