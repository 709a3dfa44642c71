/*
 * Dialog fragment base that refuses to launch activities: both startActivity and
 * startActivityForResult throw UnsupportedOperationException, including when a presenter forwards
 * to them.
 */
package jp.valrevio.alarm.internal.mvp;

import android.content.Intent;

import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportDialogFragment;

public abstract class DialogViewFragment extends LifecycleCallbacksSupportDialogFragment {

    @Override
    public void startActivity(final Intent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        throw new UnsupportedOperationException();
    }
}
