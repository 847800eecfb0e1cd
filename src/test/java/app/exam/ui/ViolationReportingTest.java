/*
 * Checks how exam-mode violations are reported: the lockout alert with its alarm, the report that
 * reaches the local exam server with the page's session and fingerprint, and the queue kept in
 * prefs under pending_violations. Each test starts with exam mode already entered against a fresh
 * server and the start grace already past. answerSession plays the page's reply to the session
 * script and then waits on ViolationReporter.executor, so the assertions that follow see the
 * finished send or the queued entry.
 */
package app.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import examserver.ExamServer;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import sch.id.skariba.cbt.exambro.MainActivity;
import state.AppState;

/** The violation alert and the reports to the exam server stand-in, sent or queued and resent. */
@RunWith(RobolectricTestRunner.class)
public class ViolationReportingTest {
    private ExamServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private SharedPreferences prefs;

    @Before
    public void enterExamModeAgainstTheServer() throws Exception {
        // Port 0 lets the server take any free port, and server.url() carries the chosen one into
        // the app.
        server = ExamServer.start(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        prefs = AppState.getPrefs(activity);
        // The URL is saved before the button click, so the page load and the reports in these
        // tests go to this server without more setup.
        activity.saveServerUrl(server.url());
        activity.binding.btnEnterExamMode.performClick();
        // Past the 5 s grace that follows entering exam mode.
        activity.examStartMillis -= 6000;
        webView = activity.binding.webView;
        // Running the main looper here completes the work posted by entering exam mode before any
        // test begins.
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the page script as the WebView would (a JSON-encoded string), then waits for the sending. */
    private void answerSession(String sid) throws Exception {
        // The first idle lets the activity issue its evaluateJavascript call, so the callback read
        // next belongs to the report now pending.
        idle();
        // The WebView returns a JSON literal, so a missing session is the empty string literal,
        // and a present one is a quoted string holding escaped JSON with sid and fp fields.
        String result = sid == null ? "\"\"" : "\"{\\\"sid\\\":\\\"" + sid + "\\\",\\\"fp\\\":\\\"fp-9\\\"}\"";
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(result);
        // Waiting up to 20 s on an empty task assumes the executor runs the send queued before it
        // first, and a stuck send fails the test with a timeout instead of hanging it.
        ViolationReporter.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    private JSONArray queue() throws JSONException {
        // An absent key reads as an empty array.
        return new JSONArray(prefs.getString("pending_violations", "[]"));
    }

    @Test
    public void firstViolationLocksTheScreenWithTheAlarmAndLaterOnesAddNoAlert() throws Exception {
        PowerManager power = activity.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(false);
        // With the screen reported off, losing window focus is not counted as a violation, so the
        // lockout stays hidden.
        activity.onWindowFocusChanged(false);
        assertEquals(View.GONE, activity.binding.layoutSecurityLockout.getVisibility());
        // The screen is turned back on so that the stop below is counted.
        shadowOf(power).setIsInteractive(true);

        // Leaving through pause and stop is the first violation, and it shows the lockout with its
        // reason, starts the alarm and raises the alarm stream to its maximum.
        controller.pause().stop();
        assertEquals(View.VISIBLE, activity.binding.layoutSecurityLockout.getVisibility());
        assertEquals("Terdeteksi Keluar Aplikasi / Unpin Layar!", activity.binding.tvLockoutReason.getText().toString());
        assertTrue(AlarmController.alarmActive);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // While the alarm is on, volume-down is consumed and dispatchKeyEvent returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        idle();
        // After idling, the last script evaluation is the session lookup for the leave report,
        // typed app_escape.
        assertEquals("app_escape", ((SessionValueCallback) shadowOf(webView).getLastEvaluatedJavascriptCallback()).type);

        controller.start().resume();
        // A second leave after resuming leaves the first reason text in place, so later violations
        // add no new alert.
        activity.onUserLeaveHint();
        assertEquals("Terdeteksi Keluar Aplikasi / Unpin Layar!", activity.binding.tvLockoutReason.getText().toString());
    }

    @Test
    public void blockedNavigationReachesTheServerWithTheSession() throws Exception {
        // A URL outside the exam server is blocked (true), and a report is started.
        assertTrue(MainActivity.blockExternalUrl(activity, "https://search.example/q"));
        answerSession("sesi-7");
        List<String> received = server.received();
        // Exactly one record arrives: the fp from the page answer becomes its fingerprint, and the
        // sid becomes report.session_id.
        assertEquals(1, received.size());
        JSONObject record = new JSONObject(received.get(0));
        assertEquals("fp-9", record.getString("fingerprint"));
        JSONObject report = record.getJSONObject("report");
        assertEquals("app_escape", report.getString("type"));
        assertEquals("high", report.getString("severity"));
        assertEquals("sesi-7", report.getString("session_id"));
        assertEquals("Upaya navigasi ke situs di luar server ujian", report.getJSONObject("metadata").getString("reason"));
        assertEquals("https://search.example/q", report.getJSONObject("metadata").getString("blocked_url"));
        // An accepted report leaves nothing in the queue.
        assertEquals("[]", prefs.getString("pending_violations", "[]"));
    }

    @Test
    public void unsentReportsAreQueuedAndTheNextPageLoadResendsThem() throws Exception {
        // The HOME key raises a report that gets an empty session answer.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        answerSession(null);
        // The socket is closed when the try ends, so nothing listens on its port, and sends to
        // baseUrl are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ViolationReporter.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        MainActivity.blockExternalUrl(activity, "https://search.example/q");
        answerSession("sesi-7");
        // Neither report reached the server: both were queued in order, and the first has no
        // session_id because its answer was empty.
        assertEquals(0, server.received().size());
        JSONArray queued = queue();
        assertEquals(2, queued.length());
        assertFalse(queued.getJSONObject(0).has("session_id"));
        assertEquals("sesi-7", queued.getJSONObject(1).getString("session_id"));
        // An entry the server refuses stays queued.
        queued.put(new JSONObject().put("severity", "high"));
        prefs.edit().putString("pending_violations", queued.toString()).commit();

        // Loading the server URL again starts the resend once the page answers. The resend goes to
        // the running server even though baseUrl still names the closed port.
        activity.loadServerUrl(server.url());
        answerSession("sesi-8");
        assertEquals(2, server.received().size());
        // The queue is resent oldest first, and the HOME key report is typed kiosk_bypass.
        assertEquals("kiosk_bypass", new JSONObject(server.received().get(0)).getJSONObject("report").getString("type"));
        // Only the entry the server refused is left.
        assertEquals("[{\"severity\":\"high\"}]", prefs.getString("pending_violations", null));
    }

    @Test
    public void refusedReportReturnsFalseAndIsNotQueued() {
        // A refused send returns false and writes nothing to prefs, so the key is still absent.
        assertFalse(ViolationReporter.sendReport(server.url() + "/salah", "sesi-7", null, "kiosk_bypass", "high", "x",
                java.util.Collections.emptyMap(), null));
        assertFalse(prefs.contains("pending_violations"));
    }

    @Test
    public void queueKeepsTheLast40AndAMalformedQueueIsLeftAlone() throws Exception {
        JSONArray stored = new JSONArray();
        // Fills the queue with 45 entries, t0 to t44.
        for (int i = 0; i < 45; i++) {
            stored.put(new JSONObject().put("type", "t" + i));
        }
        prefs.edit().putString("pending_violations", stored.toString()).commit();
        ViolationReporter.INSTANCE.queueViolation(activity, new JSONObject().put("type", "new"));
        JSONArray queued = queue();
        // Adding one to 45 leaves 41: t5 through t44 and then the new entry, so the five oldest
        // are dropped.
        assertEquals(41, queued.length());
        assertEquals("t5", queued.getJSONObject(0).getString("type"));
        assertEquals("new", queued.getJSONObject(40).getString("type"));

        // When the stored queue is not a JSON array, queueViolation leaves the text as it was.
        prefs.edit().putString("pending_violations", "{rusak").commit();
        ViolationReporter.INSTANCE.queueViolation(activity, new JSONObject().put("type", "new"));
        assertEquals("{rusak", prefs.getString("pending_violations", null));
        // The flusher takes the WebView, the server URL and two empty Kotlin ObjectRef holders.
        // Run on the malformed queue, it throws JSONException and the stored text stays unchanged.
        PendingViolationFlusher flusher = new PendingViolationFlusher(webView, server.url(),
                new kotlin.jvm.internal.Ref.ObjectRef(), new kotlin.jvm.internal.Ref.ObjectRef());
        assertThrows(JSONException.class, flusher::run);
        assertEquals("{rusak", prefs.getString("pending_violations", null));
    }
}
