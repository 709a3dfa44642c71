/*
 * Static helpers that show or dismiss a DialogFragment with commits that tolerate state loss. They
 * return quietly when the fragment is detached or has no fragment manager, and the class cannot be
 * instantiated.
 */
package jp.valrevio.alarm.app;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogFragmentTrojanHorse {
    private DialogFragmentTrojanHorse() {
        throw new UnsupportedOperationException();
    }

    public static void showDialogAllowingStateLoss(DialogFragment dialogFragment,
                                                   FragmentManager fragmentManager, String tag) {
        if (dialogFragment.isDetached()) {
            return;
        }
        if (fragmentManager == null) {
            return;
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, tag);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void dismissDialogAllowingStateLoss(final DialogFragment dialogFragment) {
        if (dialogFragment.isDetached()) {
            return;
        }
        // Without a fragment manager there is nothing to dismiss from, so the call is skipped.
        if ( dialogFragment.getFragmentManager() == null) {
            return;
        }

        dialogFragment.dismissAllowingStateLoss();
    }
}
