/*
 * Requests from the splash presenter: start the animation and register the user ID.
 */
package jp.valrevio.alarm.ui.splash;

public interface SplashView {
	void startSplash();
	void registerUserID();
}
