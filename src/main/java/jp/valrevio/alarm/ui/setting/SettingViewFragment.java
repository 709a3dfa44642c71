/*
 * Settings screen fragment. Its handle methods receive button clicks and forward each one to the
 * matching presenter navigation, ignoring the clicked view. The subclass's onViewChanged attaches
 * these handlers to the layout's buttons.
 */
package jp.valrevio.alarm.ui.setting;

import android.os.Bundle;
import android.view.View;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

@SuppressWarnings("unused")
public class SettingViewFragment extends ViewFragment implements SettingView {

	@Inject
	@ContextScoped
	private SettingPresenter mPresenter;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The sender parameter only fits the click-listener shape; the destination depends solely on
	 * which handler is called.
	 */
	public void handleMusicSetting(final View sender) {
		mPresenter.navigateToMusicSetting();
	}

	public void handleAlarmSetting(final View sender) {
		mPresenter.navigateToAlarmSetting();
	}

	public void handleAlarmImageSetting(final View sender) {
		mPresenter.navigateToAlarmImageSetting();
	}

	public void handleRecommendApplication(final View sender) {
		mPresenter.navigateToRecommendApplication();
	}

	public void handleFaq(final View sender) {
		mPresenter.navigateToFaq();
	}

}
