package app.exam.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;
import sch.id.skariba.cbt.exambro.MainActivity;

/** The settings dialog's reset button: back to the default server, then the dialog closes. */
public final class ResumeExamClickListener implements View.OnClickListener {
    public final Ref.ObjectRef holder;
    public final MainActivity activity;

    public ResumeExamClickListener(Ref.ObjectRef holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A blank URL is stored, which getServerUrl reads as the default server.
        activity.saveServerUrl("");
        ((AlertDialog) holder.element).dismiss();
    }
}
