package app.exam.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;
import sch.id.skariba.cbt.exambro.MainActivity;
import state.AppState;

/**
 * Gives the verify button its own click handler once the dialog shows, so a wrong PIN keeps the
 * dialog open. The right PIN dismisses it and runs onSuccess.
 */
public final class PinDialogShowListener implements DialogInterface.OnShowListener {
    public static final String KEY_SUPERVISOR_PIN = "supervisor_pin";
    /** Applies until a supervisor saves another PIN in the server settings. */
    public static final String DEFAULT_PIN = "123456";

    public final Function0 onSuccess;
    public final EditText edtPin;
    public final AlertDialog dialog;
    public final MainActivity activity;

    public PinDialogShowListener(Function0 onSuccess, EditText edtPin, AlertDialog dialog, MainActivity activity) {
        this.onSuccess = onSuccess;
        this.edtPin = edtPin;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface unused) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String pin = edtPin.getText().toString().trim();
            if (pin.isEmpty()) {
                edtPin.setError("PIN wajib diisi");
            } else if (!pin.equals(AppState.getPrefs(activity).getString(KEY_SUPERVISOR_PIN, DEFAULT_PIN))) {
                edtPin.setText("");
                edtPin.setError("PIN salah");
            } else {
                dialog.dismiss();
                onSuccess.invoke();
            }
        });
    }
}
