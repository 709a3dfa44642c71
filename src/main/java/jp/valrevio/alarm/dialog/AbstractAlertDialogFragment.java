/*
 * Base for alert dialogs whose text can come from three places. onCreateDialog takes the
 * AlertDialog a subclass builds in provideDialog, then fills in the title and message. For each,
 * it prefers a non-null provideTitle or provideMessage override, then a string argument, then a
 * resource-id argument.
 */
package jp.valrevio.alarm.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public abstract class AbstractAlertDialogFragment extends AllowingStateLossDialogFragment {

    protected static final String KEY_MESSAGE_ID = "message_id";
    protected static final String KEY_MESSAGE = "message";

    protected static final String KEY_TITLE_ID = "title_id";
    protected static final String KEY_TITLE = "title";

    protected String provideTitle() {
        return null;
    }

    protected String provideMessage() {
        return null;
    }

    protected abstract AlertDialog provideDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = provideDialog();

        // Arguments must be set unless both overrides return non-null, because every fallback
        // reads this Bundle. A missing int key reads as 0, so 0 means no resource id.
        Bundle args = getArguments();

        if (provideTitle() != null) {
            dialog.setTitle(provideTitle());
        }
        else if (args.getString(KEY_TITLE) != null) {
            dialog.setTitle(args.getString(KEY_TITLE));
        }
        else if (args.getInt(KEY_TITLE_ID) != 0) {
            dialog.setTitle(args.getInt(KEY_TITLE_ID));
        }

        if (provideMessage() != null) {
            dialog.setMessage(provideMessage());
        }
        else if (args.getString(KEY_MESSAGE) != null) {
            dialog.setMessage(args.getString(KEY_MESSAGE));
        }
        else if (args.getInt(KEY_MESSAGE_ID) != 0) {
            // Unlike the title, the message id is resolved with getString first, because
            // AlertDialog.setMessage has no resource-id overload.
            dialog.setMessage(getString(args.getInt(KEY_MESSAGE_ID)));
        }

        return dialog;
    }
}
