package jp.valrevio.alarm.ui.dialog.unlock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.dialog.AbstractAlertDialogFragment;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.Product;

/**
 * Offers a locked product: the reward offer, the purchase or cancel. The choice goes back to the
 * target fragment, which must be an UnlockViewFragment.
 */
public class UnlockDialog extends AbstractAlertDialogFragment {

    private static final String KEY_PRODUCT = "product";

    public static UnlockDialog newInstance(LockStatus status) {
        final UnlockDialog dialog = new UnlockDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_TITLE, status.getProduct().getTitle());
        args.putString(KEY_MESSAGE, status.getProduct().getDescription());
        args.putParcelable(KEY_PRODUCT, status.getProduct());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected AlertDialog provideDialog() {
        final Product product = getArguments().getParcelable(KEY_PRODUCT);
        final String key = product.getKey();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(product.isVisiblePrice()
                ? getString(R.string.unlock_dialog_purchase_price, product.getPrice())
                : getString(R.string.unlock_dialog_purchase), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getTarget().dispatchPurchase(key);
            }
        });
        builder.setNeutralButton(R.string.unlock_dialog_reward, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getTarget().dispatchFreeUpgrade(key);
            }
        });
        builder.setNegativeButton(R.string.unlock_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getTarget().dispatchCancel();
            }
        });
        return builder.create();
    }

    /**
     * Back press or an outside tap counts as cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getTarget().dispatchCancel();
    }

    private UnlockViewFragment getTarget() {
        return UnlockViewFragment.class.cast(getTargetFragment());
    }
}
