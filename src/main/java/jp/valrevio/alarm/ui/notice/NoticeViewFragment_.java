/*
 * Concrete notice fragment: it inflates fragment_notice when the base class gives no view, binds
 * mWakeupTime and mCableNotice, and sends the start button's clicks to handleStart. Binding runs
 * through the notifier: onCreate registers this instance with its own notifier, and onViewCreated
 * fires it so onViewChanged runs against the inflated view; onDestroyView clears the bound fields
 * again.
 */
package jp.valrevio.alarm.ui.notice;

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

/**
 * Subclass that inflates fragment_notice, binds the view fields and the start click.
 */
public final class NoticeViewFragment_ extends NoticeViewFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier is current only while init_ and super.onCreate run, so the registration
		// reaches it; the previous one is restored after.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Null whenever there is no content view, before creation or after destruction.
		return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Inflated only if the base class supplied no view; the fragment manager attaches it,
			// hence attachToRoot false.
			contentView_ = inflater.inflate(R.layout.fragment_notice, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// Both bound fields are cleared with the view; the next onViewChanged assigns them again.
		mWakeupTime = null;
		mCableNotice = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mWakeupTime = (TextView) hasViews.internalFindViewById(R.id.notice_wakeup_time);
		mCableNotice = hasViews.internalFindViewById(R.id.notice_cable);
		// The start button is not kept in a field; it is reached only through its listener.
		View view_start = hasViews.internalFindViewById(R.id.notice_action_start);
		// A layout without the button is bound without a click handler.
		if (view_start != null) {
			view_start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NoticeViewFragment_.this.handleStart(view);
				}

			});
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NoticeViewFragment> {

		@Override
		public NoticeViewFragment build() {
			NoticeViewFragment_ fragment_ = new NoticeViewFragment_();
			// Returns the subclass so the layout is inflated and bound.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
