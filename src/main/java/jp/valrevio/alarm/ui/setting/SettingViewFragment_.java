/*
 * Adds AndroidAnnotations plumbing to the settings fragment. It inflates fragment_setting when the
 * parent supplies no view and keeps that root for id lookups. After the view exists, it binds the
 * five setting buttons to the handle methods. During onCreate it installs its own notifier as the
 * current one so that init_ registers this fragment as the listener, then restores the previous
 * notifier. onViewCreated later fires that notifier, which calls onViewChanged. A static builder
 * creates instances carrying fragment arguments, and a class-keyed map holds beans.
 */
package jp.valrevio.alarm.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingViewFragment_ extends SettingViewFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The notifier is swapped in before init_, so registerOnViewChangedListener attaches this
		// fragment to its own notifier. Restoring the previous one afterwards leaves any outer
		// notifier as it was.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Root of the layout. It is null before onCreateView and after onDestroyView, and
	 * internalFindViewById checks for that.
	 */
	private View contentView_;

	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Returns null instead of failing when no view exists. Because the cast is unchecked, a
		// wrong T only shows up as a ClassCastException at the caller.
		return contentView_ == null ? null : (T) contentView_
				.findViewById(id);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		// The parent's view takes precedence. The layout is inflated only when the superclass
		// returns null, with attachToRoot false because the fragment system adds the view to the
		// container itself.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_setting,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the root makes later lookups return null and releases the view hierarchy.
		contentView_ = null;
	}

	private void init_(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(final android.view.View view,
			final android.os.Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has stored contentView_, so the lookups in onViewChanged can
		// resolve the button ids.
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
		// put replaces any earlier bean of the same class; getBean returns null for a class never
		// stored.
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(final HasViews hasViews) {
		final View musicSettingView_ = hasViews
				.internalFindViewById(R.id.setting_action_musicsetting);
		final View alarmSettingView_ = hasViews
				.internalFindViewById(R.id.setting_action_alarmsetting);
		final View alarmImageSettingView_ = hasViews
				.internalFindViewById(R.id.setting_action_alarmimagesetting);
		final View recommendView_ = hasViews
				.internalFindViewById(R.id.setting_action_recomendapp);
		final View faqView_ = hasViews
				.internalFindViewById(R.id.setting_action_faq);
		// Each button is optional: an id missing from the layout leaves that action without a
		// listener instead of throwing.
		if (musicSettingView_ != null) {
			musicSettingView_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					handleMusicSetting(view);
				}
			});
		}
		if (alarmSettingView_ != null) {
			alarmSettingView_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					handleAlarmSetting(view);
				}
			});
		}
		if (alarmImageSettingView_ != null) {
			alarmImageSettingView_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					handleAlarmImageSetting(view);
				}
			});
		}
		if (recommendView_ != null) {
			recommendView_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					handleRecommendApplication(view);
				}
			});
		}
		if (faqView_ != null) {
			faqView_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					handleFaq(view);
				}
			});
		}
	}

	public static class FragmentBuilder_ extends
			FragmentBuilder<FragmentBuilder_, SettingViewFragment> {

		@Override
		public SettingViewFragment build() {
			final SettingViewFragment_ fragment_ = new SettingViewFragment_();
			// args holds whatever the builder accumulated. Setting it before returning makes it
			// the fragment's arguments bundle, which the fragment system keeps across recreation.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
