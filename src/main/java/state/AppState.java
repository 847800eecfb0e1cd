package state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide exam state. The stored part lives in device-protected storage, so it can be read
 * before the user unlocks the device after a reboot.
 */
public final class AppState {
    /** The application context, for code that runs without an activity (ViolationReporter). */
    public static Context appContext;
    public static boolean sessionFlag;
    /** Written by KioskGuard, sent with every violation report. */
    public static volatile boolean isDeviceOwner;

    private AppState() {
    }

    /** Same file and the same fallback to ordinary storage as the rest of the app. */
    public static SharedPreferences getPrefs(Context context) {
        Context storageContext;
        try {
            storageContext = context.createDeviceProtectedStorageContext();
        } catch (Throwable unused) {
            storageContext = context;
        }
        return storageContext.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE);
    }

    public static void setExamActive(Context context, boolean active) {
        getPrefs(context).edit().putBoolean("key_exam_active", active).apply();
    }

    public static void setBootTimestamp(Context context, long bootTime) {
        getPrefs(context).edit().putLong("key_exam_boot_timestamp", bootTime).apply();
    }

    public static void setRebootOccurred(Context context, boolean occurred) {
        getPrefs(context).edit().putBoolean("key_reboot_occurred", occurred).apply();
    }
}
