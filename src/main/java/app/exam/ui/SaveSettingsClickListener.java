/*
 * The trimmed URL is always saved, even when blank, while a blank PIN field leaves the stored PIN
 * unchanged. During an exam the WebView is pointed at the new server at once.
 */
package app.exam.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import sch.id.skariba.cbt.exambro.MainActivity;
import state.AppState;

/** The settings dialog's save button: server URL, and a new supervisor PIN when one is typed. */
public final class SaveSettingsClickListener implements DialogInterface.OnClickListener {
    public final EditText edtUrl;
    public final MainActivity activity;
    public final EditText edtPin;

    public SaveSettingsClickListener(EditText edtUrl, MainActivity activity, EditText edtPin) {
        this.edtUrl = edtUrl;
        this.activity = activity;
        this.edtPin = edtPin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveServerUrl(edtUrl.getText().toString().trim());
        String pin = edtPin.getText().toString().trim();
        if (!pin.isEmpty()) {
            AppState.getPrefs(activity).edit().putString(PinDialogShowListener.KEY_SUPERVISOR_PIN, pin).apply();
        }
        Toast.makeText(activity, "Pengaturan server disimpan", Toast.LENGTH_SHORT).show();
        if (activity.examActive) {
            // Reloads through getServerUrl rather than the typed text, so a blank entry loads the
            // default server.
            activity.loadServerUrl(activity.getServerUrl());
        }
    }
}
