/*
 * Callback the splash view uses once its animation has ended.
 */
package jp.valrevio.alarm.ui.splash;

public interface SplashPresenter {
	void onFinishSplash();
}
