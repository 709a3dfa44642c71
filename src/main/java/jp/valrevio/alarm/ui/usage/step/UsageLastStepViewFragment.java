/*
 * Finishing page of the usage guide: it shows a button labelled start or close according to the
 * completion state and hands clicks to the presenter, which completes the instruction. The
 * subclass binds mUiStartButton and its click handler after the view is created, and copies the
 * page argument into mPage.
 */
package jp.valrevio.alarm.ui.usage.step;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

/**
 * [#MVP] UsageLastStep View Fragment
 */
public class UsageLastStepViewFragment extends ViewFragment implements UsageLastStepView {

    int mPage;

    @Inject
    @ContextScoped
    private UsageLastStepPresenter mPresenter;

    private static final String ARGS_PAGE = "page";

    TextView mUiStartButton;

    public UsageLastStepViewFragment() {
    }

    /**
     * The arguments set here replace the builder's; the key matches M_PAGE_ARG, so the subclass
     * copies page into mPage during onCreate.
     */
    public static Fragment newInstance(int page) {

        Fragment fragment;
        fragment = UsageLastStepViewFragment_.builder().build();

        Bundle args;
        args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * UIを更新します.
     * {@code isComplete} が{@code true}の場合は、利用方法を完了済みの状態をあらわします.
     *
     * @param isComplete
     */
    @Override
    public void setInstructionCompleted(boolean isComplete) {

        // A completed instruction shows the close text, otherwise the start text; mUiStartButton
        // must already be bound by the subclass.
        int resId = isComplete ? R.string.usage_action_close_text : R.string.usage_action_start_text;

        mUiStartButton.setText(resId);
    }

    // ----------------------------------------------
    //  ハンドラ
    // ----------------------------------------------

    /**
     * スタートボタンが押されたときの処理
     */
    public void handleStartButtonClick(View view) {
        // Reached through the click listener that the subclass attaches in onViewChanged.
        mPresenter.completeInstruction();
    }

}
