/*
 * Runs a locked exam browser: a WebView that shows one exam server, plus an entry screen that
 * switches into exam mode. startExamMode sets examActive, saves the exam state through AppState
 * and loads the server URL. After that, dispatchKeyEvent and the lifecycle callbacks treat system
 * keys, leaving the app, losing window focus and split screen as violations. These are reported
 * through ViolationReporter and reportViolation, and bringToFront then tries to bring the task
 * back. The server URL lives in device-protected SharedPreferences: saveServerUrl writes it,
 * getServerUrl reads it, and loadServerUrl loads it and records the host that blockExternalUrl
 * allows. onCreate and onNewIntent compare a stored boot timestamp with the current one, so exam
 * mode resumes after a restart and a reboot is flagged.
 */
package sch.id.skariba.cbt.exambro;

import state.AppState;

import kiosk.KioskGuard;

import support.AlarmTask;
import support.WebSettingsHelper;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import insets.InsetsHelper;

import tasks.TaskRunnable;

import app.exam.ui.ActionClickListener;
import app.exam.ui.AlarmController;
import app.exam.ui.BackPressHandler;
import app.exam.ui.DialogColorListener;
import app.exam.ui.DialogDismissListener;
import app.exam.ui.ExamChromeClient;
import app.exam.ui.ExamWebViewClient;
import app.exam.ui.PinDialogShowListener;
import app.exam.ui.QrScanResultHandler;
import app.exam.ui.ResumeExamClickListener;
import app.exam.ui.SaveSettingsClickListener;
import app.exam.ui.ViolationReporter;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.Map;

import sch.id.skariba.cbt.exambro.databinding.ActivityMainBinding;

/**
 * The fields are public, and the activity passes itself as this to the listener and handler
 * objects it builds, so those objects work on the same state.
 */
public final class MainActivity extends AppCompatActivity {
    public static final int NO_FLAGS = 0;
    public ActivityMainBinding binding;
    /**
     * In-memory exam flag that gates every check below. The stored copy under key_exam_active is
     * written by AppState.setExamActive. startExamMode returns early while this is true, so it
     * cannot start twice.
     */
    public boolean examActive = false;
    /**
     * Wall-clock time when startExamMode ran, used by isWithinLaunchGrace. While it is still 0,
     * the grace period has long passed.
     */
    public long examStartMillis = 0L;
    /**
     * Empty until loadServerUrl runs. blockExternalUrl compares hosts with exact string equality,
     * so another subdomain of the same site counts as foreign.
     */
    public String allowedHost = "";
    /**
     * Time of the last back-key toast. dispatchKeyEvent uses it to show the toast at most once
     * every 2000 ms.
     */
    public long lastBackPressMillis = 0L;
    /**
     * Time of the last accepted bringToFront call. Calls within 1000 ms of it are ignored.
     */
    public long lastRelaunchMillis = 0L;
    /**
     * While true, onStop, onWindowFocusChanged and onPause do not treat the scanner's camera
     * screen as leaving the app. In this class it is only cleared, in startQrScan when the launch
     * fails.
     */
    public boolean launchingScanner = false;
    /**
     * One-shot latch in reportViolation: once set, later violations post no further alert. In this
     * class only reportViolation sets it.
     */
    public boolean alertShown = false;
    /**
     * Handler on the main looper. startExamMode posts the AlarmTask through it, and onDestroy
     * removes the task through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The AlarmTask most recently posted by startExamMode. It is kept so a later start or
     * onDestroy can cancel it before it runs.
     */
    public AlarmTask pendingRunnable = null;

    public KioskGuard kioskGuard;
    /**
     * Registered when the field is initialised, which is before the activity starts, as
     * registerForActivityResult requires. Scan results are delivered to QrScanResultHandler.
     */
    public final ActivityResultLauncher scanLauncher = registerForActivityResult(new ScanContract(), new QrScanResultHandler(this));

    public static final boolean blockExternalUrl(MainActivity activity, String url) {
        // These schemes carry no server host and pass without a host check. The prefix match is
        // case-sensitive.
        if (StringsKt.startsWith(url, "about:", false) || StringsKt.startsWith(url, "data:", false) || StringsKt.startsWith(url, "blob:", false) || StringsKt.startsWith(url, "javascript:", false)) {
            return false;
        }
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception unused) {
        }
        // A URL with no host is let through. While allowedHost is still empty, every URL that has
        // a host fails this test and is blocked.
        if (host == null || host.equals(activity.allowedHost)) {
            return false;
        }
        // Reported as app_escape with high severity, with the blocked URL attached as detail.
        ViolationReporter.dispatch("app_escape", "high", "Upaya navigasi ke situs di luar server ujian", MapsKt.mapOf(new Pair("blocked_url", url)));
        Toast.makeText(activity, "Navigasi ke luar aplikasi tidak diizinkan saat ujian.", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Fires blur and visibilitychange events on the page's window, so the page's own scripts see
     * the focus loss even though the WebView stays loaded. Script errors are caught inside the
     * script, and Java exceptions are swallowed, so a missing binding or WebView never breaks the
     * calling callback.
     */
    public final void dispatchBlurEvents() {
        try {
            ActivityMainBinding activityMainBinding = this.binding;
            if (activityMainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding.webView.evaluateJavascript("try { window.dispatchEvent(new Event('blur')); window.dispatchEvent(new Event('visibilitychange')); } catch(e){}", null);
        } catch (Exception unused) {
        }
    }

    /**
     * Builds a PIN prompt from dialog_password. The verify button gets no click listener here.
     * Instead the dialog, the PIN field and onSuccess go to PinDialogShowListener, which runs once
     * the dialog is shown and its buttons exist. onSuccess is handed over only through that
     * listener.
     */
    public final void showPasswordDialog(String title, String message, Function0 onSuccess) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_password, null);
        TextView tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        TextView tvDialogMessage = dialogView.findViewById(R.id.tvDialogMessage);
        EditText edtPinConfirmation = dialogView.findViewById(R.id.edtPinConfirmation);
        tvDialogTitle.setText(title);
        tvDialogMessage.setText(message);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.btn_verify), null);
        String string = getString(R.string.btn_cancel);
        DialogDismissListener dialogDismissListener = new DialogDismissListener(0);
        builder.setNegativeButton(string, dialogDismissListener);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own shape and colour
            // show, instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnShowListener(new PinDialogShowListener(onSuccess, edtPinConfirmation, dialog, this));
        dialog.show();
    }

    /**
     * Writes to the device-protected storage context, so the URL can be read before the user
     * unlocks the device after a reboot. On platforms without that API, the Throwable catch falls
     * back to the activity's own storage. The file name and key must stay identical to those in
     * getServerUrl.
     */
    public final void saveServerUrl(String url) {
        Context deviceProtectedStorageContext;
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            deviceProtectedStorageContext = createDeviceProtectedStorageContext();
        } catch (Throwable unused) {
            deviceProtectedStorageContext = this;
        }
        SharedPreferences sharedPreferences = deviceProtectedStorageContext.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the getServerUrl call just below already sees the new value.
        sharedPreferences.edit().putString("server_url", url).apply();
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The label shows getServerUrl's result rather than url. A blank or placeholder URL is
        // therefore shown as the default server.
        activityMainBinding.tvEntryServerUrl.setText("Server CBT: " + getServerUrl());
    }

    /**
     * The dialog comes from dialog_server, with the current URL filled in. The save listener reads
     * both the URL and the PIN fields.
     */
    public final void showServerConfigDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_server, null);
        EditText edtDialogUrl = dialogView.findViewById(R.id.edtDialogUrl);
        MaterialButton btnDialogResetUrl = dialogView.findViewById(R.id.btnDialogResetUrl);
        EditText edtDialogPin = dialogView.findViewById(R.id.edtDialogPin);
        edtDialogUrl.setText(getServerUrl());
        // The reset button's listener is built before the dialog exists. It reaches the dialog
        // through this holder, which is filled in after create().
        Ref.ObjectRef holder = new Ref.ObjectRef();
        btnDialogResetUrl.setOnClickListener(new ResumeExamClickListener(holder, this));
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(dialogView);
        String string = getString(R.string.btn_save);
        SaveSettingsClickListener saveSettingsClickListener = new SaveSettingsClickListener(edtDialogUrl, this, edtDialogPin);
        builder.setPositiveButton(string, saveSettingsClickListener);
        String string2 = getString(R.string.btn_cancel);
        DialogDismissListener dialogDismissListener = new DialogDismissListener(1);
        builder.setNegativeButton(string2, dialogDismissListener);
        AlertDialog dialog = builder.create();
        holder.element = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnShowListener(new DialogColorListener(holder, this));
        dialog.show();
    }

    public final void startExamMode() {
        // A second call during an active exam changes nothing, so recovery paths can call this
        // freely.
        if (this.examActive) {
            return;
        }
        this.examActive = true;
        // Starts the 5 s grace period checked by isWithinLaunchGrace.
        this.examStartMillis = System.currentTimeMillis();
        KioskGuard kioskGuard = this.kioskGuard;
        if (kioskGuard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kioskGuard");
            throw null;
        }
        // Saves the exam flag so onCreate and onNewIntent can resume exam mode after the process
        // or the device restarts.
        AppState.setExamActive(this, true);
        // Wall clock minus time since boot gives the moment of the last boot. Example: now
        // 1,000,000 ms and elapsedRealtime 400,000 ms give 600,000. After a reboot the same
        // formula gives a much later value, and the recovery check compares the two.
        AppState.setBootTimestamp(this, System.currentTimeMillis() - SystemClock.elapsedRealtime());
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The entry gate and error layout are hidden and the exam page is shown.
        activityMainBinding.entryGateLayout.setVisibility(View.GONE);
        ActivityMainBinding activityMainBinding2 = this.binding;
        if (activityMainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding2.topBar.setVisibility(View.VISIBLE);
        ActivityMainBinding activityMainBinding3 = this.binding;
        if (activityMainBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding3.swipeRefreshLayout.setVisibility(View.VISIBLE);
        ActivityMainBinding activityMainBinding4 = this.binding;
        if (activityMainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding4.errorLayout.setVisibility(View.GONE);
        // Hides the bars before the kiosk lock and the page load, so the exam page starts full
        // screen.
        hideSystemBars();
        KioskGuard kioskGuard2 = this.kioskGuard;
        if (kioskGuard2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kioskGuard");
            throw null;
        }
        // enforce is static and receives the activity. The instance check above only confirms that
        // onCreate has run.
        KioskGuard.enforce(this);
        loadServerUrl(getServerUrl());
        // Any AlarmTask still queued is removed before a new one is posted 2000 ms later, so at
        // most one is pending at a time.
        AlarmTask alarmTask = this.pendingRunnable;
        if (alarmTask != null) {
            this.mainHandler.removeCallbacks(alarmTask);
        }
        Handler handler = this.mainHandler;
        AlarmTask alarmTask2 = new AlarmTask(4, this);
        this.pendingRunnable = alarmTask2;
        handler.postDelayed(alarmTask2, 2000L);
        Toast.makeText(this, "Mode Ujian Terkunci Aktif", Toast.LENGTH_SHORT).show();
    }

    /**
     * force skips the screen-off and locked check, so a reboot is reported even while the keyguard
     * is showing. Example: screen off and force false means nothing happens. The exam inactive or
     * the latch already set also means nothing happens.
     */
    public final void reportViolation(boolean force, String message) {
        if (!this.examActive) {
            return;
        }
        if (!force) {
            if (isScreenOffOrLocked()) {
                return;
            }
        }
        if (alertShown) {
            return;
        }
        alertShown = true;
        // runOnUiThread runs the alert at once when already on the main thread, and posts it
        // otherwise.
        runOnUiThread(new TaskRunnable(this, 1, message));
    }

    /**
     * Returning true consumes the key before the activity or the WebView sees it. While the exam
     * runs, volume keys are eaten only during the alarm.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Volume keys stay disabled while the alarm is sounding.
        if (AlarmController.alarmActive) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
                return true;
            }
        }
        if (this.examActive) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                // Only ACTION_DOWN reports, so a press is counted once, while ACTION_UP is still
                // consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSystemBars();
                    ViolationReporter.dispatch("kiosk_bypass", "high", "Upaya membuka navigasi sistem (Home/Recent) saat ujian", MapsKt.emptyMap());
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: presses at 0 ms and 1,500 ms give one toast, and a press at 2,100
                    // ms gives a second one. Every back press is consumed either way.
                    if (currentTimeMillis - this.lastBackPressMillis >= 2000) {
                        this.lastBackPressMillis = currentTimeMillis;
                        Toast.makeText(this, "Mode ujian terkunci! Minta bantuan Pengawas untuk keluar.", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_POWER) {
                // The power key passes through so the screen can be turned off.
                // isScreenOffOrLocked then keeps the following lifecycle callbacks from counting
                // that as leaving.
                return super.dispatchKeyEvent(event);
            }
            // Menu, recent apps and assistant keys are treated like Home: bars re-hidden, a
            // kiosk_bypass report, and the key consumed.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_APP_SWITCH || keyCode == KeyEvent.KEYCODE_ASSIST || keyCode == KeyEvent.KEYCODE_VOICE_ASSIST) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSystemBars();
                    ViolationReporter.dispatch("kiosk_bypass", "high", "Upaya membuka navigasi sistem (Home/Recent) saat ujian", MapsKt.emptyMap());
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean bootTimeChanged;
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording, keep the screen on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The binding is assigned before anything else touches it. Every later access checks it
        // and throws if it is uninitialised.
        ActivityMainBinding inflate = ActivityMainBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        // The guard must exist before startExamMode or onResume check it, and both can run later
        // in this method.
        this.kioskGuard = new KioskGuard(13);
        // Stores the application context and clears the session flag in AppState's static fields
        // on every creation of the activity.
        AppState.appContext = getApplicationContext();
        AppState.sessionFlag = false;
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        WebView webView = activityMainBinding.webView;
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(false);
        // No file or content URIs, no extra windows and no script-opened popups, so all navigation
        // stays in this single WebView, where ExamWebViewClient sees it.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebSettingsHelper.applyApi26(settings);
        }
        // An https exam page loads nothing over plain http.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        String userAgentString = settings.getUserAgentString();
        Intrinsics.checkNotNull(userAgentString);
        // The client token is appended only when the user agent lacks it, so it appears once.
        if (!StringsKt.contains(userAgentString, "CBT-DEMO-EXAMBROW", false)) {
            settings.setUserAgentString(userAgentString.concat(" CBT-DEMO-EXAMBROW/1.1"));
        }
        webView.setWebChromeClient(new ExamChromeClient(this));
        webView.setWebViewClient(new ExamWebViewClient(this));
        ActivityMainBinding activityMainBinding2 = this.binding;
        if (activityMainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Pull-to-refresh is handled by a QrScanResultHandler, the same type used for scan
        // results.
        activityMainBinding2.swipeRefreshLayout.setOnRefreshListener(new QrScanResultHandler(this));
        ActivityMainBinding activityMainBinding3 = this.binding;
        if (activityMainBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each button gets an ActionClickListener with a different number, which selects the
        // action for that button.
        activityMainBinding3.btnReload.setOnClickListener(new ActionClickListener(this, 4));
        ActivityMainBinding activityMainBinding4 = this.binding;
        if (activityMainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding4.btnServerConfig.setOnClickListener(new ActionClickListener(this, 5));
        ActivityMainBinding activityMainBinding5 = this.binding;
        if (activityMainBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding5.btnSupervisorExit.setOnClickListener(new ActionClickListener(this, 6));
        ActivityMainBinding activityMainBinding6 = this.binding;
        if (activityMainBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding6.btnRetry.setOnClickListener(new ActionClickListener(this, 7));
        ActivityMainBinding activityMainBinding7 = this.binding;
        if (activityMainBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding7.btnChangeServer.setOnClickListener(new ActionClickListener(this, 8));
        ActivityMainBinding activityMainBinding8 = this.binding;
        if (activityMainBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding8.btnUnlockExam.setOnClickListener(new ActionClickListener(this, 9));
        ActivityMainBinding activityMainBinding9 = this.binding;
        if (activityMainBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding9.tvEntryServerUrl.setText("Server CBT: " + getServerUrl());
        ActivityMainBinding activityMainBinding10 = this.binding;
        if (activityMainBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding10.btnEnterExamMode.setOnClickListener(new ActionClickListener(this, 0));
        ActivityMainBinding activityMainBinding11 = this.binding;
        if (activityMainBinding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding11.btnCancelExitApp.setOnClickListener(new ActionClickListener(this, 1));
        ActivityMainBinding activityMainBinding12 = this.binding;
        if (activityMainBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding12.btnScanQrEntry.setOnClickListener(new ActionClickListener(this, 2));
        ActivityMainBinding activityMainBinding13 = this.binding;
        if (activityMainBinding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding13.btnEntryConfigServer.setOnClickListener(new ActionClickListener(this, 3));
        // Back presses that reach the dispatcher go to BackPressHandler, after dispatchKeyEvent
        // has had its chance to consume them.
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this));
        // Recovery inputs: the stored exam flag, a launch extra, a stored reboot flag and the boot
        // time stored by startExamMode.
        boolean examWasActive = AppState.getPrefs(this).getBoolean("key_exam_active", false);
        boolean booleanExtra = getIntent().getBooleanExtra("extra_reboot_recovery", false);
        boolean rebootOccurred = AppState.getPrefs(this).getBoolean("key_reboot_occurred", false);
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long storedBootTime = AppState.getPrefs(this).getLong("key_exam_boot_timestamp", 0L);
        // A boot time that moved by more than 10 s means the device rebooted during the exam.
        if (examWasActive && storedBootTime > 0 && Math.abs(bootTime - storedBootTime) > 10000) {
            bootTimeChanged = true;
        } else {
            bootTimeChanged = false;
        }
        if (examWasActive && (booleanExtra || rebootOccurred || bootTimeChanged)) {
            // The reboot flag is cleared and the new boot time is stored first, so a later
            // onNewIntent or onCreate does not report the same reboot again.
            AppState.setRebootOccurred(this, false);
            AppState.setBootTimestamp(this, bootTime);
            // startExamMode must come before reportViolation, because reportViolation returns
            // immediately while examActive is false.
            startExamMode();
            ViolationReporter.dispatch("device_reboot", "critical", "Perangkat dinyalakan ulang (reboot) saat ujian berlangsung", MapsKt.emptyMap());
            reportViolation(true, "Perangkat dinyalakan ulang (reboot) saat ujian aktif!");
            Toast.makeText(this, "Peringatan: Perangkat di-restart saat ujian! Laporkan ke Pengawas.", Toast.LENGTH_LONG).show();
            return;
        }
        // Exam mode was on but no reboot is detected, for example after the process was killed.
        // Exam mode is restored without a violation.
        if (examWasActive) {
            startExamMode();
            Toast.makeText(this, "Melanjutkan Mode Ujian Terkunci", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the alarm, cancels the queued AlarmTask and clears ViolationReporter's static WebView,
     * so nothing keeps running against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        AlarmController.INSTANCE.stopAlarm(this);
        AlarmTask alarmTask = this.pendingRunnable;
        if (alarmTask != null) {
            this.mainHandler.removeCallbacks(alarmTask);
        }
        this.pendingRunnable = null;
        ViolationReporter.webView = null;
        super.onDestroy();
    }

    /**
     * Only entering multi-window during an exam counts. force is false, so the alert is skipped
     * while the screen is off or locked. The remote report above is sent regardless.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isInMultiWindowMode && this.examActive) {
            ViolationReporter.dispatch("split_screen", "critical", "Aplikasi dimasukkan ke mode split screen / multi-window", MapsKt.emptyMap());
            reportViolation(false, "Split-screen / Layar Terpisah dilarang selama ujian!");
            bringToFront();
            hideSystemBars();
        }
    }

    /**
     * Same recovery check as onCreate. An intent can arrive here when bringToFront's SINGLE_TOP
     * intent finds this activity on top. setIntent makes later getIntent calls return this intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        boolean bootTimeChanged;
        super.onNewIntent(intent);
        setIntent(intent);
        boolean examWasActive = AppState.getPrefs(this).getBoolean("key_exam_active", false);
        boolean booleanExtra = intent != null ? intent.getBooleanExtra("extra_reboot_recovery", false) : false;
        boolean rebootOccurred = AppState.getPrefs(this).getBoolean("key_reboot_occurred", false);
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long storedBootTime = AppState.getPrefs(this).getLong("key_exam_boot_timestamp", 0L);
        if (examWasActive && storedBootTime > 0 && Math.abs(bootTime - storedBootTime) > 10000) {
            bootTimeChanged = true;
        } else {
            bootTimeChanged = false;
        }
        if (examWasActive && (booleanExtra || rebootOccurred || bootTimeChanged)) {
            AppState.setRebootOccurred(this, false);
            AppState.setBootTimestamp(this, bootTime);
            // When exam mode is already running, only the reboot alert is raised. startExamMode's
            // own guard would also return early.
            if (!this.examActive) {
                startExamMode();
            }
            reportViolation(true, "Perangkat dinyalakan ulang (reboot) saat ujian aktif!");
            return;
        }
        if (!this.examActive && examWasActive) {
            startExamMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // System bars and kiosk mode are applied again on every resume, because the system can
        // show the bars or lift the lock while the activity is in the background.
        if (this.examActive) {
            hideSystemBars();
            KioskGuard kioskGuard = this.kioskGuard;
            if (kioskGuard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("kioskGuard");
                throw null;
            }
            KioskGuard.enforce(this);
        }
        // Fixed status texts for the entry screen. Any failure is swallowed so onResume always
        // completes.
        try {
            ActivityMainBinding activityMainBinding = this.binding;
            if (activityMainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding.tvSecurityStatus.setText("• Kiosk Mode (LockTask): Otomatis saat masuk ujian\n• Anti Split-Screen & Pindah Aplikasi: Siap\n• Perlindungan Layar Penuh (Immersive): Aktif");
            ActivityMainBinding activityMainBinding2 = this.binding;
            if (activityMainBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding2.tvSecurityHint.setText("Tekan tombol Masuk di bawah untuk langsung mengunci layar dan memulai ujian.");
            ActivityMainBinding activityMainBinding3 = this.binding;
            if (activityMainBinding3 != null) {
                activityMainBinding3.tvSecurityHint.setTextColor(ContextCompat.getColor(this, R.color.exam_breach));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Turning the screen off or locking it also stops the activity, so this is checked first
        // and does not count as leaving.
        if (isScreenOffOrLocked()) {
            return;
        }
        // Skipped while the scanner runs and during the 5 s after exam start, when the kiosk lock
        // and page load can briefly stop the activity.
        if (this.examActive && !this.launchingScanner && !isWithinLaunchGrace()) {
            ViolationReporter.dispatch("app_escape", "high", "Aplikasi kehilangan fokus (siswa berpindah aplikasi / unpin)", MapsKt.emptyMap());
            reportViolation(false, "Terdeteksi Keluar Aplikasi / Unpin Layar!");
            bringToFront();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The check covers every level above TRIM_MEMORY_RUNNING_LOW too.
        // clearCache(false) drops only the in-memory cache and keeps files on disk.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try {
                ActivityMainBinding activityMainBinding = this.binding;
                if (activityMainBinding != null) {
                    activityMainBinding.webView.clearCache(false);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (isScreenOffOrLocked()) {
            return;
        }
        if (this.examActive && !isWithinLaunchGrace()) {
            dispatchBlurEvents();
            reportViolation(false, "Tombol Beranda / Navigasi Sistem Ditekan!");
            bringToFront();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus applies full screen and kiosk mode again. Losing it during an exam,
        // outside the scanner and the grace period, blurs the page and raises an alert unless the
        // screen is off or locked.
        if (hasFocus && this.examActive) {
            hideSystemBars();
            KioskGuard kioskGuard = this.kioskGuard;
            if (kioskGuard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("kioskGuard");
                throw null;
            }
            KioskGuard.enforce(this);
            return;
        }
        if (!hasFocus && this.examActive && !this.launchingScanner && !isWithinLaunchGrace()) {
            if (isScreenOffOrLocked()) {
                return;
            }
            dispatchBlurEvents();
            reportViolation(false, "Aplikasi kehilangan fokus (menu sistem / floating app)!");
        }
    }

    /**
     * On API 30+ the insets controller hides status and navigation bars, and InsetsHelper sets
     * their behavior. If no controller is available, nothing is changed. Older releases use the
     * flags below.
     */
    public final void hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                InsetsHelper.applyBehavior(insetsController);
                return;
            }
            return;
        }
        // Immersive sticky fullscreen with hidden navigation on older releases.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Tries two ways to bring the exam task back: moveTaskToFront, then a self-intent with
     * SINGLE_TOP and REORDER_TO_FRONT, each in its own try. Example: calls at 0 ms and 600 ms run
     * once, and a call at 1,200 ms runs again.
     */
    public final void bringToFront() {
        ActivityManager activityManager;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastRelaunchMillis < 1000) {
            return;
        }
        this.lastRelaunchMillis = currentTimeMillis;
        try {
            Object systemService = getSystemService(Context.ACTIVITY_SERVICE);
            if (systemService instanceof ActivityManager) {
                activityManager = (ActivityManager) systemService;
            } else {
                activityManager = null;
            }
            if (activityManager != null) {
                // The call needs the reorder-tasks permission; any exception is swallowed.
                activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }
        } catch (Exception unused) {
        }
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } catch (Exception unused2) {
        }
    }

    /**
     * Reads the same file and key as saveServerUrl, with the same fallback for platforms without
     * device-protected storage.
     */
    public final String getServerUrl() {
        Context deviceProtectedStorageContext;
        try {
            deviceProtectedStorageContext = createDeviceProtectedStorageContext();
        } catch (Throwable unused) {
            deviceProtectedStorageContext = this;
        }
        SharedPreferences sharedPreferences = deviceProtectedStorageContext.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        String url = sharedPreferences.getString("server_url", null);
        // Fall back to the default server when unset, blank or still the sample LAN address.
        return (url == null || StringsKt.isBlank(url) || StringsKt.contains(url, "192.168.1.100", false)) ? "https://cbt-server.example" : url;
    }

    /**
     * True when the screen is not interactive or the keyguard is locked. If either service is
     * missing, its check is skipped. An exception gives false, which means violations are still
     * reported.
     */
    public final boolean isScreenOffOrLocked() {
        PowerManager powerManager;
        KeyguardManager keyguardManager;
        try {
            Object systemService = getSystemService(Context.POWER_SERVICE);
            if (systemService instanceof PowerManager) {
                powerManager = (PowerManager) systemService;
            } else {
                powerManager = null;
            }
            if (powerManager != null && !powerManager.isInteractive()) {
                return true;
            }
            Object systemService2 = getSystemService(Context.KEYGUARD_SERVICE);
            if (systemService2 instanceof KeyguardManager) {
                keyguardManager = (KeyguardManager) systemService2;
            } else {
                keyguardManager = null;
            }
            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Example: exam started at 10,000 ms. At 14,999 the result is true and at 15,000 it is false.
     * Before any exam start the result is false.
     */
    public final boolean isWithinLaunchGrace() {
        return System.currentTimeMillis() - this.examStartMillis < 5000;
    }

    /**
     * The scanner runs with a fixed prompt, a beep, a locked orientation and no barcode image.
     */
    public final void startQrScan() {
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setPrompt("Arahkan kamera ke QR Code Server CBT DEMO");
        scanOptions.setBeepEnabled(true);
        scanOptions.setOrientationLocked(true);
        scanOptions.setBarcodeImageEnabled(false);
        try {
            this.scanLauncher.launch(scanOptions);
        } catch (Exception unused) {
            // The launch failed, so the flag is cleared so the lifecycle checks treat losing focus
            // as a violation again.
            this.launchingScanner = false;
            Toast.makeText(this, "Kamera tidak tersedia untuk memindai QR Code.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The host becomes the only allowed host for blockExternalUrl. If the URL has no host or
     * cannot be parsed, allowedHost becomes empty and every URL with a host is blocked.
     */
    public final void loadServerUrl(String url) {
        String str = "";
        try {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                str = host;
            }
        } catch (Exception unused) {
        }
        this.allowedHost = str;
        ActivityMainBinding activityMainBinding = this.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        WebView webView = activityMainBinding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // ViolationReporter's static WebView and base URL point at this page, so reports from
        // elsewhere reach the current exam page. A TaskRunnable for the URL is posted on
        // ViolationReporter's handler when the URL is not blank.
        ViolationReporter.webView = webView;
        ViolationReporter.baseUrl = url;
        if (ViolationReporter.webView != null && !StringsKt.isBlank(url)) {
            ViolationReporter.mainHandler.post(new TaskRunnable(webView, 2, url));
        }
        // The extra header goes only with this top-level request, as loadUrl with headers applies
        // them to that load alone.
        Map headers = MapsKt.mapOf(new Pair("X-Exambro-Client", "DemoSecureKiosk"));
        ActivityMainBinding activityMainBinding2 = this.binding;
        if (activityMainBinding2 != null) {
            activityMainBinding2.webView.loadUrl(url, headers);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isScreenOffOrLocked()) {
            return;
        }
        // During an exam, outside the scanner, pausing only blurs the page. Reporting is left to
        // onStop, onUserLeaveHint and the focus change.
        if (this.examActive && !this.launchingScanner) {
            dispatchBlurEvents();
        }
    }
}
