/*
 * Registered with super(true), so the callback is enabled from the start and receives back
 * presses. The activity's examActive field decides between showing the locked toast and finishing.
 */
package app.exam.ui;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import sch.id.skariba.cbt.exambro.MainActivity;

/** Back, the gesture included: locked in exam mode, closes the app otherwise. */
public final class BackPressHandler extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.examActive) {
            Toast.makeText(activity, "Mode ujian terkunci! Minta bantuan Pengawas untuk keluar.", Toast.LENGTH_SHORT).show();
        } else {
            activity.finish();
        }
    }
}
