/*
 * Drives the finishing page of the usage guide. When the activity is created, it labels the view's
 * button according to the instruction-completed flag. When the user confirms, it sets that flag if
 * it is not yet set and closes the current activity. It then opens MainActivity with flags that
 * reuse an existing instance and an extra marking the arrival from the usage guide.
 */
package jp.valrevio.alarm.ui.usage.step;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.ui.main.MainActivity;
import jp.valrevio.alarm.ui.usage.UsageActivity;

/**
 * [#MVP] UsageLastStep Presenter
 */
public class UsageLastStepPresenterImpl extends GenericPresenter implements UsageLastStepPresenter{

    @Inject
    private AppSettings mAppSettings;

    @Inject
    @ContextScoped
    private UsageLastStepView mView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初回の更新
        updateUI();
    }

// ----------------------------------------------
//  【重要】
//   ユーザーが利用方法を読み終わったときのハンドラ
// ----------------------------------------------
    @Override
    public void completeInstruction() {
        // The guard means the flag is written only the first time.
        if (!mAppSettings.isInstructionCompleted()) {
            mAppSettings.setInstructionCompleted();
        }
        exitAndContinuteToMain();
    }

    /**
     * 現在開いているActivityを閉じて、Mainへ移動します.
     */
    private void exitAndContinuteToMain() {

        // finish() only requests closing, so getActivity() still supplies the context for the
        // intent below.
        getActivity().finish();

        Intent intent;
        intent = MainActivity.newIntentForNoSplash(getActivity());
        // CLEAR_TOP together with SINGLE_TOP removes the activities above an existing MainActivity
        // and delivers this intent to it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(UsageActivity.EXTRA_KEY_FROM_USAGE, true);
        startActivity(intent);

    }

// ----------------------------------------------
//  【重要】
//   View更新
// ----------------------------------------------

    /**
     * UIの状態を更新します.
     */
    private void updateUI() {
        boolean isComplete = mAppSettings.isInstructionCompleted();
        // The view shows the close label once the instruction is complete and the start label
        // before that.
        mView.setInstructionCompleted(isComplete);
    }

}
