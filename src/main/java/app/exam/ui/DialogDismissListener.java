/*
 * Closes whichever dialog it is attached to. The int constructor argument is ignored, and so is
 * which button was pressed.
 */
package app.exam.ui;

import android.content.DialogInterface;

/** The dialogs' cancel buttons. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public DialogDismissListener(int unused) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
