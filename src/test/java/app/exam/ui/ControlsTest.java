/*
 * Robolectric tests that launch MainActivity and drive it only through its views, dialogs, back
 * dispatcher and WebView clients. They then check stored preferences, view visibility, toasts and
 * loaded URLs. Each test gets a fresh activity and reads the same device-protected prefs the app
 * writes. The main looper is idled after clicks that post work, such as showing a dialog, and
 * helpers pick the newest dialog and answer the PIN prompt.
 */
package app.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sch.id.skariba.cbt.exambro.MainActivity;
import sch.id.skariba.cbt.exambro.R;
import state.AppState;

/** The buttons, dialogs, scanner, back press and page clients, used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the binding and
        // listeners exist before any click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = AppState.getPrefs(activity);
        // Runs work queued during launch, so each test starts from a settled UI.
        idle();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted work only when asked, so dialogs and posted
        // callbacks appear only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // Always the newest dialog shown, so calls must follow the order in which dialogs open.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the button, then answers the supervisor PIN dialog that it opens. */
    private void withPin(View button, String pin) {
        button.performClick();
        idle();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edtPinConfirmation)).setText(pin);
        // The click goes through the handler PinDialogShowListener attached in onShow, not the
        // dialog's default dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pinDialogRefusesEmptyAndWrongPinsAndOpensSettingsOnTheRightOne() {
        activity.binding.btnEntryConfigServer.performClick();
        idle();
        AlertDialog pinDialog = latestDialog();
        EditText pin = pinDialog.findViewById(R.id.edtPinConfirmation);
        // An empty field sets the required-PIN error and leaves the dialog open.
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("PIN wajib diisi", pin.getError().toString());
        pin.setText("0000");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong PIN clears the field, and the dialog stays open because the verify handler does
        // not dismiss it.
        assertEquals("", pin.getText().toString());
        assertEquals("PIN salah", pin.getError().toString());
        assertTrue(pinDialog.isShowing());
        // A fresh install has no stored PIN, so DEFAULT_PIN is the one accepted.
        pin.setText(PinDialogShowListener.DEFAULT_PIN);
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(pinDialog.isShowing());
        AlertDialog settings = latestDialog();
        assertNotSame(pinDialog, settings);
        // A fresh install shows the default server in the URL field.
        assertEquals("https://cbt-server.example", ((EditText) settings.findViewById(R.id.edtDialogUrl)).getText().toString());
        // This text colour comes from DialogColorListener, which shows that the listener ran on
        // the settings dialog.
        assertEquals(ContextCompat.getColor(activity, R.color.exam_on_dark),
                settings.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
    }

    @Test
    public void settingsSaveTheUrlAndANewPinAndReloadTheExam() {
        // Exam mode comes first, so saving also reloads the WebView.
        activity.binding.btnEnterExamMode.performClick();
        withPin(activity.binding.btnServerConfig, PinDialogShowListener.DEFAULT_PIN);
        AlertDialog settings = latestDialog();
        ((EditText) settings.findViewById(R.id.edtDialogUrl)).setText(" http://ujian.sekolah.example/cbt ");
        ((EditText) settings.findViewById(R.id.edtDialogPin)).setText("2468");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The URL is stored trimmed, with its surrounding spaces gone.
        assertEquals("http://ujian.sekolah.example/cbt", prefs.getString("server_url", null));
        assertEquals("2468", prefs.getString(PinDialogShowListener.KEY_SUPERVISOR_PIN, null));
        assertEquals("Pengaturan server disimpan", ShadowToast.getTextOfLatestToast());
        // Loaded at once because examActive is true.
        assertEquals("http://ujian.sekolah.example/cbt", shadowOf(activity.binding.webView).getLastLoadedUrl());
        // A blank PIN field keeps the PIN; the new PIN now opens the dialog.
        withPin(activity.binding.btnServerConfig, "2468");
        // Saves again with the new dialog's PIN field left untouched.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2468", prefs.getString(PinDialogShowListener.KEY_SUPERVISOR_PIN, null));
    }

    @Test
    public void resetButtonRestoresTheDefaultServerAndClosesTheDialog() {
        // A custom URL is stored first so the reset has something to undo.
        activity.saveServerUrl("http://ujian.sekolah.example");
        withPin(activity.binding.btnEntryConfigServer, PinDialogShowListener.DEFAULT_PIN);
        AlertDialog settings = latestDialog();
        settings.findViewById(R.id.btnDialogResetUrl).performClick();
        // Reset stores an empty string rather than removing the key, and the entry label then
        // shows the default server.
        assertEquals("", prefs.getString("server_url", null));
        assertEquals("Server CBT: https://cbt-server.example", activity.binding.tvEntryServerUrl.getText().toString());
        // The reset button is not an AlertDialog button, so ResumeExamClickListener closes the
        // dialog itself through its holder.
        assertFalse(settings.isShowing());
    }

    @Test
    public void qrScanSavesTheScannedServerAndACancelSavesNothing() {
        activity.binding.btnScanQrEntry.performClick();
        assertTrue(activity.launchingScanner);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanner is the ZXing CaptureActivity, started for a result.
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancel without data gives null contents, so the server_url key stays absent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(activity.launchingScanner);
        assertEquals("Pemindaian QR dibatalkan", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("server_url"));
        activity.binding.btnScanQrEntry.performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanned text travels in the Intents.Scan.RESULT extra, which becomes the result's
        // contents.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://cbt.sekolah.example"));
        assertEquals("http://cbt.sekolah.example", prefs.getString("server_url", null));
        assertEquals("Server CBT: http://cbt.sekolah.example", activity.binding.tvEntryServerUrl.getText().toString());
    }

    @Test
    public void pageButtonsRefreshAndClientsDriveProgressErrorsAndNavigation() throws Exception {
        activity.binding.btnEnterExamMode.performClick();
        WebView webView = activity.binding.webView;
        activity.binding.btnReload.performClick();
        // A pull on the page: the layout calls the refresh listener that onCreate gave it.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout keeps its listener in a private field, so reflection opens it up.
        pulled.setAccessible(true);
        // Refreshing is switched on so that onPageFinished later has a spinner to stop.
        activity.binding.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.binding.swipeRefreshLayout)).onRefresh();
        // Two reloads: one from the button and one from the pull.
        assertEquals(2, shadowOf(webView).getReloadInvocations());

        // The client is the one the activity installed, read back from the WebView shadow.
        ExamWebViewClient client = (ExamWebViewClient) shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://cbt-server.example", null);
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        client.onPageFinished(webView, "https://cbt-server.example");
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        assertFalse(activity.binding.swipeRefreshLayout.isRefreshing());
        ExamChromeClient chrome = (ExamChromeClient) shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        assertEquals(40, activity.binding.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());

        // A path on the server passes, while another host is refused with a toast that explains
        // why.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://cbt-server.example/soal/2"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://search.example/"));
        assertEquals("Navigasi ke luar aplikasi tidak diizinkan saat ujian.", ShadowToast.getTextOfLatestToast());

        // A sub-resource failure leaves the error panel hidden.
        client.onReceivedError(webView, request(false), error("sub-resource"));
        assertEquals(View.GONE, activity.binding.errorLayout.getVisibility());
        client.onReceivedError(webView, request(true), error("net::ERR_CONNECTION_REFUSED"));
        assertEquals(View.VISIBLE, activity.binding.errorLayout.getVisibility());
        assertEquals("net::ERR_CONNECTION_REFUSED", activity.binding.tvErrorMessage.getText().toString());
        // Retry hides the panel and reloads, which is the third reload in this test.
        activity.binding.btnRetry.performClick();
        assertEquals(View.GONE, activity.binding.errorLayout.getVisibility());
        assertEquals(3, shadowOf(webView).getReloadInvocations());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // An anonymous request whose only changing answer is isForMainFrame, the field
        // onReceivedError checks.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cbt-server.example"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(String description) {
        return new WebResourceError() {
            // The client reads only getDescription, and the error code is not used there.
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return description; }
        };
    }

    @Test
    public void backIsLockedInExamModeAndClosesTheAppOutside() {
        activity.binding.btnEnterExamMode.performClick();
        // The dispatcher hands the press to BackPressHandler, as a real back gesture would.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Mode ujian terkunci! Minta bantuan Pengawas untuk keluar.", ShadowToast.getTextOfLatestToast());
        // examActive is flipped directly to reach the other branch without the PIN flow.
        activity.examActive = false;
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitButtonClosesTheAppFromTheEntryGate() {
        // Outside exam mode, the exit button finishes the activity with no PIN.
        activity.binding.btnCancelExitApp.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supervisorExitLeavesExamModeBehindThePin() {
        activity.binding.btnEnterExamMode.performClick();
        withPin(activity.binding.btnSupervisorExit, PinDialogShowListener.DEFAULT_PIN);
        assertFalse(activity.examActive);
        // The stored flag is cleared too, so BootReceiver would no longer restore exam mode after
        // a reboot.
        assertFalse(prefs.getBoolean("key_exam_active", true));
        // No runnable is left queued on the main handler.
        assertEquals(null, activity.pendingRunnable);
        // Lock task has ended.
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE,
                activity.getSystemService(ActivityManager.class).getLockTaskModeState());
        assertEquals(View.VISIBLE, activity.binding.entryGateLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.topBar.getVisibility());
        assertEquals(View.GONE, activity.binding.swipeRefreshLayout.getVisibility());
    }

    @Test
    public void unlockClearsTheLockoutAndKeepsTheExamOn() {
        activity.binding.btnEnterExamMode.performClick();
        // reportViolation shows the lockout and starts the alarm; alarmActive is static, so it is
        // read without the activity.
        activity.reportViolation(true, "Terdeteksi Keluar Aplikasi / Unpin Layar!");
        assertTrue(AlarmController.alarmActive);
        withPin(activity.binding.btnUnlockExam, PinDialogShowListener.DEFAULT_PIN);
        assertEquals(View.GONE, activity.binding.layoutSecurityLockout.getVisibility());
        // With alertShown reset, the next violation can lock the screen again.
        assertFalse(activity.alertShown);
        assertFalse(AlarmController.alarmActive);
        assertTrue(activity.examActive);
        // A second violation after the unlock locks the screen again, which shows the unlock fully
        // reset the lockout state.
        activity.reportViolation(true, "Split-screen / Layar Terpisah dilarang selama ujian!");
        assertEquals(View.VISIBLE, activity.binding.layoutSecurityLockout.getVisibility());
    }
}
