package jp.valrevio.alarm.internal.support;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment that reports its attach to LifecycleCallbacksSupportApplication inside onAttach, so
 * the host activity's onAttachFragment already sees what the callbacks injected.
 */
public class LifecycleCallbacksSupportFragment extends Fragment {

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
