/*
 * Binds the views of GoodNightViewFragment. It inflates fragment_goodnight when the parent returns
 * no view, looks up the five widgets, and wires the cancel button to handleCancelClick. onCreate
 * installs this fragment's own notifier as the current one while init_ registers this fragment as
 * its listener, then restores the previous notifier. onViewCreated fires that notifier, which
 * calls onViewChanged to read ids from the stored root. onDestroyView clears the root and every
 * bound widget. Instances come from builder(), and a class-keyed map stores beans.
 */
package jp.valrevio.alarm.ui.goodnight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.widget.CustomDigitalClock;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodNightViewFragment_ extends GoodNightViewFragment implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The registration in init_ goes to whichever notifier is current, so this one must be
		// installed first; restoring afterwards leaves the previous notifier in place for other
		// components.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, because contentView_ is unset
		// then.
		return (contentView_==null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_goodnight, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling mBodyMotionIndicator makes a pending ResetIndicatorHandler message return early
		// instead of touching a destroyed view.
		contentView_ = null;
		mGoodNightLabel = null;
		mWakeupTime = null;
		mDigitalClock = null;
		mCancelBtn = null;
		mBodyMotionIndicator = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static GoodNightViewFragment_.FragmentBuilder_ builder() {
		return new GoodNightViewFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mGoodNightLabel = (TextView) hasViews.internalFindViewById(R.id.goodnight_label);
		mWakeupTime = (TextView) hasViews.internalFindViewById(R.id.goodnight_wakeup_time);
		mDigitalClock = (CustomDigitalClock) hasViews.internalFindViewById(R.id.goodnight_time);
		mCancelBtn = (Button) hasViews.internalFindViewById(R.id.goodnight_action_cancel);
		mBodyMotionIndicator = hasViews.internalFindViewById(R.id.body_motion_indicator);
		// The lookup yields null when the layout lacks the id, so the listener is attached only
		// when the button exists.
		if (mCancelBtn != null) {
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GoodNightViewFragment_.this.handleCancelClick(view);
				}
			});
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GoodNightViewFragment> {

		@Override
		public GoodNightViewFragment build() {
			GoodNightViewFragment_ fragment_ = new GoodNightViewFragment_();
			// Passes along the arguments gathered by the FragmentBuilder before returning the
			// concrete subclass.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> clazz_) {
		// Returns null for a class that was never stored, and the cast is unchecked.
		return ((T) beans_.get(clazz_));
	}

	public <T> void putBean(Class<T> clazz_, T bean_) {
		beans_.put(clazz_, bean_);
	}

}
