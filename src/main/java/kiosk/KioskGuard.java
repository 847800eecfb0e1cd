package kiosk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

import state.AppState;

/**
 * Keeps the exam task pinned: screen pinning, or full kiosk where the app is device owner.
 */
public final class KioskGuard {
    public KioskGuard(int unused) {
    }

    /** Starts lock task unless the activity's task is already in lock-task mode. */
    public static void enforce(Activity activity) {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            AppState.isDeviceOwner = dpm != null && dpm.isDeviceOwnerApp(activity.getPackageName());
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
                activity.startLockTask();
            }
        } catch (Exception unused) {
        }
    }
}
