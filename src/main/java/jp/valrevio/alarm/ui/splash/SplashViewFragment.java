/*
 * Splash fragment. startSplash fades the first splash view out and the second one in at the same
 * time. When the fade-in ends, it calls the presenter, which closes the screen. registerUserID
 * passes the stored user ID to Tapjoy. The view fields are assigned from outside this class before
 * these methods use them, and setTypeface applies the optional typeface to two labels.
 */
package jp.valrevio.alarm.ui.splash;

import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tapjoy.Tapjoy;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;
import jp.valrevio.alarm.model.AppSettings;

public class SplashViewFragment extends ViewFragment implements SplashView {

	@Inject
	@ContextScoped
	private SplashPresenter mPresenter;

	/**
	 * Optional injection leaves this null when no Typeface binding exists.
	 */
	@Inject(optional = true)
	private Typeface mTypefaceR;

	View mSplashView1;

	View mSplashView2;

	@Inject
	private AppSettings mAppSettings;

	TextView mValreVioCollection;

	TextView mAppVol;

	/**
	 * Needs both label fields already assigned; it is public so the subclass can call it right
	 * after binding them.
	 */
	public void setTypeface() {
		mValreVioCollection.setTypeface(mTypefaceR);
		mAppVol.setTypeface(mTypefaceR);
	}

	/* (non Javadoc)
	 * @see jp.valrevio.alarm.ui.splash.SplashView#registerUserID()
	 */
	@Override
	public void registerUserID() {
		final String userId = mAppSettings.getUserId();
		// Null or empty IDs are skipped, so Tapjoy only ever receives a non-empty ID.
		if (userId != null && !userId.isEmpty()) {
			Tapjoy.setUserID(userId);
		}
	}

	/*
	 * (non Javadoc)
	 *
	 * @see jp.valrevio.alarm.ui.splash.SplashView#startSplash()
	 */
	@Override
	public void startSplash() {
		// Both animations start in the same call, so they overlap. Only the end of the fade-in
		// leads to the presenter.
		startFadeSplash1Out();
		startFadeSplash2In();
	}

	private void startFadeSplash1Out() {
		final Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// Set to GONE after fading, so the first view no longer takes layout space under
				// the second.
				mSplashView1.setVisibility(View.GONE);
			}
		});

		mSplashView1.startAnimation(a);
	}

	private void startFadeSplash2In() {
		final Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// Completion is tied to the second animation, so the fade_in duration sets how
				// long the splash lasts.
				mPresenter.onFinishSplash();
			}
		});
		// fillAfter keeps the fade-in's final state on screen after it ends, until the activity
		// closes.
		a.setFillAfter(true);

		// Made visible before animating, since a view that is not visible does not draw its
		// animation.
		mSplashView2.setVisibility(View.VISIBLE);
		mSplashView2.startAnimation(a);
	}

}
