/*
 * One click listener serves all of MainActivity's buttons. Each instance is told apart by the
 * action number it was built with, and onClick switches on that number. Some actions call straight
 * into the activity or its WebView. Others pass a callback to showPasswordDialog, which runs it
 * only after the supervisor PIN is accepted. The listener keeps no state of its own: it reads and
 * writes the activity's public fields (binding, examActive, alertShown, pendingRunnable,
 * launchingScanner), which the other exam classes also use.
 */
package app.exam.ui;

import android.view.View;

import kiosk.KioskGuard;
import kotlin.Unit;
import sch.id.skariba.cbt.exambro.MainActivity;
import sch.id.skariba.cbt.exambro.databinding.ActivityMainBinding;
import state.AppState;

/**
 * The activity's buttons, by action: 0 enter exam, 1 close the app, 2 scan the server QR code,
 * 3, 5 and 8 server settings, 4 reload, 6 supervisor exit, 7 retry, 9 unlock after a violation.
 * Settings, exit and unlock ask for the supervisor PIN first.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The activity is shared, not owned, and every field read or written below belongs to it.
     */
    public final MainActivity activity;
    public final int action;

    public ActionClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ActivityMainBinding binding = activity.binding;
        // A number with no case falls to default, and the click then does nothing.
        switch (action) {
            case 0:
                activity.startExamMode();
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                // QrScanResultHandler clears this flag again when the scan result comes back,
                // whether it was cancelled or not.
                activity.launchingScanner = true;
                activity.startQrScan();
                break;
            case 3:
            case 5:
            case 8:
                // Three action numbers share one path: the same PIN dialog, and the settings
                // dialog only after a correct PIN.
                activity.showPasswordDialog("Pengaturan Server", "Masukkan PIN Pengawas untuk mengubah server.", () -> {
                    activity.showServerConfigDialog();
                    // The callback is a Kotlin Function0, so it has to return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
                break;
            case 4:
                binding.webView.reload();
                break;
            case 6:
                activity.showPasswordDialog("Keluar Ujian", "Masukkan PIN Pengawas untuk mengakhiri mode ujian.", () -> {
                    leaveExamMode();
                    return Unit.INSTANCE;
                });
                break;
            case 7:
                // The error panel is hidden before the reload, so a failed retry shows it again
                // through ExamWebViewClient.onReceivedError.
                binding.errorLayout.setVisibility(View.GONE);
                binding.webView.reload();
                break;
            case 9:
                activity.showPasswordDialog("Buka Kunci Ujian", "Masukkan PIN Pengawas untuk melanjutkan ujian.", () -> {
                    binding.layoutSecurityLockout.setVisibility(View.GONE);
                    // Clearing alertShown lets the next violation show the lockout again, and
                    // examActive is left true, so the exam goes on.
                    activity.alertShown = false;
                    AlarmController.INSTANCE.stopAlarm(activity);
                    activity.hideSystemBars();
                    KioskGuard.enforce(activity);
                    return Unit.INSTANCE;
                });
                break;
            default:
                break;
        }
    }

    /**
     * Undoes exam mode both in memory and in the stored prefs, so BootReceiver no longer finds
     * key_exam_active set after a reboot.
     */
    private void leaveExamMode() {
        ActivityMainBinding binding = activity.binding;
        try {
            // Any exception from stopLockTask is swallowed, so the remaining teardown steps still
            // run.
            activity.stopLockTask();
        } catch (Exception unused) {
        }
        activity.examActive = false;
        AppState.setExamActive(activity, false);
        AlarmController.INSTANCE.stopAlarm(activity);
        // A runnable still queued on mainHandler is removed, and the reference is cleared; the
        // tests expect it to be null afterwards.
        if (activity.pendingRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.pendingRunnable);
            activity.pendingRunnable = null;
        }
        // Back to the entry gate: each exam-mode panel is hidden and only the gate is shown.
        binding.layoutSecurityLockout.setVisibility(View.GONE);
        binding.topBar.setVisibility(View.GONE);
        binding.swipeRefreshLayout.setVisibility(View.GONE);
        binding.errorLayout.setVisibility(View.GONE);
        binding.entryGateLayout.setVisibility(View.VISIBLE);
    }
}
