package sch.id.skariba.cbt.exambro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import state.AppState;

/**
 * Runs at boot, before the user unlocks too. A reboot during an exam is flagged and MainActivity is
 * brought back into exam mode to report it.
 */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppState.getPrefs(context).getBoolean("key_exam_active", false)) {
            return;
        }
        AppState.setRebootOccurred(context, true);
        Intent start = new Intent(context, MainActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("extra_reboot_recovery", true);
        context.startActivity(start);
    }
}
