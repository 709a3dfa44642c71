/*
 * Routes show and dismiss through DialogFragmentTrojanHorse's AllowingStateLoss helpers instead of
 * DialogFragment's own methods, so every subclass shows and dismisses its dialog this way.
 */
package jp.valrevio.alarm.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.valrevio.alarm.app.DialogFragmentTrojanHorse;

public class AllowingStateLossDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        DialogFragmentTrojanHorse.showDialogAllowingStateLoss(this, manager, tag);
    }

    @Override
    public void dismiss() {
        DialogFragmentTrojanHorse.dismissDialogAllowingStateLoss(this);
    }
}
