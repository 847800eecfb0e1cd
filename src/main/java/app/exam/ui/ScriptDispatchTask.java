/*
 * Starts one violation report. The runnable evaluates SESSION_SCRIPT in the WebView to read the
 * session id and fingerprint from the page's localStorage. It passes the report's url, type,
 * severity, reason and extra map to a SessionValueCallback, which parses the result and queues the
 * actual send.
 */
package app.exam.ui;

import android.util.Log;
import android.webkit.WebView;

import java.util.Map;

public final class ScriptDispatchTask implements Runnable {
    /** Also run by TaskRunnable when a page loads, to resend the stored reports. */
    public static final String SESSION_SCRIPT = "(function(){try{return JSON.stringify({sid: " +
            "(window.localStorage.getItem('cbt_session_id')||''),fp:  (window.localStorage.getItem('cbt_fingerprint')||'')})}catch(e){return ''}})()";
    public final WebView view;
    public final String url;
    public final String type;
    public final String severity;
    public final String reason;
    public final Map extra;

    public ScriptDispatchTask(WebView view, String url, String type, String severity, String reason, Map extra) {
        this.view = view;
        this.url = url;
        this.type = type;
        this.severity = severity;
        this.reason = reason;
        this.extra = extra;
    }

    @Override
    public final void run() {
        WebView view = this.view;
        String url = this.url;
        String type = this.type;
        String severity = this.severity;
        String reason = this.reason;
        Map extra = this.extra;

        try {
            // Ambil session id dan fingerprint dari localStorage halaman
            view.evaluateJavascript(
                    SESSION_SCRIPT,
                    new SessionValueCallback(url, type, severity, reason, extra)
            );
        } catch (Exception e) {
            // If evaluation cannot be started, the report is only logged and goes no further.
            Log.w("ViolationReporter", "Gagal menyiapkan laporan pelanggaran: " + e.getMessage());
        }
    }
}
