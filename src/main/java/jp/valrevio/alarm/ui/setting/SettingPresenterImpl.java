/*
 * Carries out the settings screen's navigation. Each navigate method builds an Intent and hands it
 * to startSingleActivity from the base presenter. In-app destinations use intentFor with an
 * activity class, while the recommended-apps entry opens an external URI with ACTION_VIEW.
 * onCreate reads that URI from resources, so navigateToRecommendApplication depends on onCreate
 * having run first. onActivityCreated hides the recommendation section for non-Japan locales.
 */
package jp.valrevio.alarm.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.ui.alarmimagesetting.AlarmImageSettingActivity;
import jp.valrevio.alarm.ui.alarmsetting.AlarmSettingActivity;
import jp.valrevio.alarm.ui.faq.FaqActivity;
import jp.valrevio.alarm.ui.musicsetting.MusicSettingActivity;

public class SettingPresenterImpl extends GenericPresenter implements
		SettingPresenter {

	@Inject
	@ContextScoped
	private SettingView mView;

	/**
	 * Stays null until onCreate reads the string resource.
	 */
	private String mRecommendApplicationsUri;

	/*
	 * (non Javadoc)
	 *
	 * @see
	 * jp.valrevio.alarm.GenericPresenter#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecommendApplicationsUri = getString(R.string.recommend_apps_uri);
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
		// 日本以外のロケールではおすすめアプリを非表示にする
		if (!Locale.JAPAN.equals(Locale.getDefault())) {
			// Both the surrounding frame and the action view are hidden, so neither the section
			// nor its click target remains.
			getActivity().findViewById(R.id.frame_recommend).setVisibility(
					View.GONE);
			getActivity().findViewById(R.id.setting_action_recomendapp)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void navigateToFaq() {
		startSingleActivity(intentFor(FaqActivity.class));
	}

	@Override
	public void navigateToRecommendApplication() {
		// The URI goes to whatever app handles ACTION_VIEW for it, not to an activity of this
		// package.
		startSingleActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(mRecommendApplicationsUri)));
	}

	@Override
	public void navigateToAlarmSetting() {
		startSingleActivity(intentFor(AlarmSettingActivity.class));
	}

	@Override
	public void navigateToMusicSetting() {
		startSingleActivity(intentFor(MusicSettingActivity.class));
	}

	@Override
	public void navigateToAlarmImageSetting() {
		startSingleActivity(intentFor(AlarmImageSettingActivity.class));
	}

}
