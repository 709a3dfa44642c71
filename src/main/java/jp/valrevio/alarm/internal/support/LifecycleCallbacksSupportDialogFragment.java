package jp.valrevio.alarm.internal.support;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that reports its attach to LifecycleCallbacksSupportApplication inside
 * onAttach.
 */
public class LifecycleCallbacksSupportDialogFragment extends DialogFragment {

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        final LifecycleCallbacksSupportApplication app =
            LifecycleCallbacksSupportApplication.of(context);
        if (app != null) {
            app.dispatchFragmentAttach(this, getActivity());
        }
    }
}
