/*
 * Covers the exam activity's lifecycle: the entry gate shown at first launch, entering exam mode
 * with its saved state and pinned task, and what a relaunch does with that saved state. A restart
 * whose computed boot time matches the stored one is a plain resume. A moved boot time, or the
 * boot receiver's restart, shows the lockout and raises a device_reboot report. Each test writes
 * prefs through AppState and then checks the views and prefs the launch leaves.
 */
package sch.id.skariba.cbt.exambro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebSettings;

import app.exam.ui.SessionValueCallback;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import state.AppState;

/** The entry gate, entering exam mode, the kiosk lock, and resuming after a restart or reboot. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppState.getPrefs(app);

    private MainActivity launch(Intent intent) {
        // Idling after setup runs the work the launch posts, such as a resume toast or a reboot
        // report, before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int lockTaskState() {
        return ((ActivityManager) app.getSystemService(ActivityManager.class)).getLockTaskModeState();
    }

    @Test
    public void startShowsTheEntryGateOnly() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, activity.binding.entryGateLayout.getVisibility());
        for (View hidden : new View[] {activity.binding.topBar, activity.binding.swipeRefreshLayout,
                activity.binding.errorLayout, activity.binding.layoutSecurityLockout, activity.binding.progressBar}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        assertEquals("Server CBT: https://cbt-server.example", activity.binding.tvEntryServerUrl.getText().toString());
        assertTrue(activity.binding.tvSecurityHint.getText().toString().contains("Masuk"));
        assertFalse(activity.examActive);
    }

    @Test
    public void enteringExamModeStoresStateLocksTheTaskAndReappliesTheLock() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        activity.binding.btnEnterExamMode.performClick();
        assertTrue(activity.examActive);
        // Entering exam mode saves the active flag and a nonzero boot timestamp, which a later
        // launch compares against.
        assertTrue(prefs.getBoolean("key_exam_active", false));
        assertTrue(prefs.getLong("key_exam_boot_timestamp", 0) > 0);
        assertEquals(View.GONE, activity.binding.entryGateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.swipeRefreshLayout.getVisibility());
        assertEquals("https://cbt-server.example", shadowOf(activity.binding.webView).getLastLoadedUrl());
        // The page loads the default server with mixed content never allowed, and the task is
        // pinned.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.binding.webView.getSettings().getMixedContentMode());
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState());
        // The pinning can be dropped right after it starts; the task posted for 2 s restores it.
        activity.stopLockTask();
        // 2100 ms is just past the 2 s delay of the posted re-pin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState());
    }

    @Test
    public void restartWithTheExamActiveResumesExamMode() {
        AppState.setExamActive(app, true);
        // Wall-clock time minus elapsedRealtime is the boot time as computed at launch, so a
        // matching stored value means no reboot.
        AppState.setBootTimestamp(app, System.currentTimeMillis() - SystemClock.elapsedRealtime());
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.examActive);
        // A matching boot time only shows the resume toast; the lockout stays hidden.
        assertEquals("Melanjutkan Mode Ujian Terkunci", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.binding.layoutSecurityLockout.getVisibility());
    }

    @Test
    public void movedBootTimeIsReportedAsARebootOnce() {
        AppState.setExamActive(app, true);
        // A stored boot time 60 s earlier than the computed one counts as a reboot: the lockout
        // shows and a device_reboot report starts.
        AppState.setBootTimestamp(app, System.currentTimeMillis() - SystemClock.elapsedRealtime() - 60_000);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.examActive);
        assertEquals(View.VISIBLE, activity.binding.layoutSecurityLockout.getVisibility());
        assertEquals("device_reboot",
                ((SessionValueCallback) shadowOf(activity.binding.webView).getLastEvaluatedJavascriptCallback()).type);
        // The default of true means the check passes only if the flag was written as false.
        assertFalse(prefs.getBoolean("key_reboot_occurred", true));
        // The boot time is stored anew, so the next restart is a plain resume.
        MainActivity again = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, again.binding.layoutSecurityLockout.getVisibility());
        assertEquals("Melanjutkan Mode Ujian Terkunci", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootBroadcastRestartsAnActiveExamAndRaisesTheAlert() {
        AppState.setExamActive(app, true);
        // With an exam active, the locked-boot broadcast sets the reboot flag and starts the
        // activity with extra_reboot_recovery set.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertTrue(prefs.getBoolean("key_reboot_occurred", false));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("extra_reboot_recovery", false));
        MainActivity activity = launch(started);
        assertEquals(View.VISIBLE, activity.binding.layoutSecurityLockout.getVisibility());
        // Launching from that intent shows the lockout and clears the flag to false.
        assertFalse(prefs.getBoolean("key_reboot_occurred", true));
    }

    @Test
    public void bootBroadcastWithoutAnExamStartsNothing() {
        // With no exam active, the boot broadcast starts nothing and leaves the reboot flag unset.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("key_reboot_occurred", false));
    }
}
