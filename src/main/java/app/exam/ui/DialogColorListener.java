/*
 * Recolours a dialog's positive and negative buttons when it appears. The dialog is read from a
 * Kotlin Ref holder at show time rather than kept in a field, so the holder can be filled after
 * this listener is created.
 */
package app.exam.ui;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Ref;
import sch.id.skariba.cbt.exambro.MainActivity;
import sch.id.skariba.cbt.exambro.R;

/** The dialog window is transparent, so its buttons get backgrounds of their own to stay readable. */
public final class DialogColorListener implements DialogInterface.OnShowListener {
    public final Ref.ObjectRef holder;
    public final MainActivity activity;

    public DialogColorListener(Ref.ObjectRef holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface unused) {
        // AlertDialog buttons only exist once the dialog shows, which is why this work happens in
        // onShow.
        AlertDialog dialog = (AlertDialog) holder.element;
        color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), R.color.exam_primary);
        color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), R.color.exam_muted);
    }

    private void color(Button button, int background) {
        button.setBackgroundColor(ContextCompat.getColor(activity, background));
        // Both buttons get the same text colour over different backgrounds, and the test checks it
        // on the positive button.
        button.setTextColor(ContextCompat.getColor(activity, R.color.exam_on_dark));
    }
}
