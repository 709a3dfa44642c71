/*
 * Drives the splash screen. onCreate asks the view to register the stored user ID, and
 * onActivityCreated starts the animation. When the view reports completion through onFinishSplash,
 * the activity finishes with RESULT_OK and a custom transition.
 */
package jp.valrevio.alarm.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;

public class SplashPresenterImpl extends GenericPresenter implements
		SplashPresenter {

	@Inject
	@ContextScoped
	private SplashView mView;

	/*
	 * (non Javadoc)
	 *
	 * @see
	 * jp.valrevio.alarm.GenericPresenter#onCreate(android.os.Bundle
	 * )
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView.registerUserID();
	}

	/*
	 * (non Javadoc)
	 *
	 * @see
	 * jp.valrevio.alarm.GenericPresenter#onActivityCreated(android
	 * .os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mView.startSplash();
	}

	private void exitAndContinuteToMain() {
		// A caller that started this activity for a result receives RESULT_OK when the splash ends
		// normally.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		// This call comes right after finish, so the exit uses these two animations instead of the
		// default transition.
		getActivity()
				.overridePendingTransition(R.anim.stay, R.anim.fade_out);
	}

	/*
	 * (non Javadoc)
	 *
	 * @see jp.valrevio.alarm.ui.splash.SplashPresenter#onFinishSplash()
	 */
	@Override
	public void onFinishSplash() {
		exitAndContinuteToMain();
	}

}
