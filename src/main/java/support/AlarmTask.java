package support;

import kiosk.KioskGuard;
import sch.id.skariba.cbt.exambro.MainActivity;

/**
 * Posted 2 s after exam mode starts: the system bars and the pinning prompt can come back right
 * after lock task starts, so the lock is applied once more.
 */
public final class AlarmTask implements Runnable {
    public final MainActivity activity;

    public AlarmTask(int unused, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.examActive) {
            activity.hideSystemBars();
            KioskGuard.enforce(activity);
        }
    }
}
