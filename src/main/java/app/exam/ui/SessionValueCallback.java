/*
 * Turns the session script's result into a send. The WebView's string is unquoted and parsed as
 * JSON, and its sid and fp values are kept when they are not blank. A ViolationReportTask carrying
 * them, plus the report fields captured in the constructor, is then run on
 * ViolationReporter.executor.
 */
package app.exam.ui;

import android.webkit.ValueCallback;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SessionValueCallback implements ValueCallback {
    public final String url;
    public final String type;
    public final String severity;
    public final String reason;
    public final Map extra;

    public SessionValueCallback(String url, String type, String severity, String reason, Map extra) {
        this.url = url;
        this.type = type;
        this.severity = severity;
        this.reason = reason;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object jsonObj) {
        String jsonStr = (String) jsonObj;

        String url = this.url;
        String type = this.type;
        String severity = this.severity;
        String reason = this.reason;
        Map extra = this.extra;

        // Both holders start with a null element and stay null unless a non-blank value is found.
        Ref.ObjectRef sid = new Ref.ObjectRef();
        Ref.ObjectRef fp = new Ref.ObjectRef();

        try {
            String str = "";
            if (jsonStr != null) {
                // A null result is treated as an empty string. The WebView hands the script's
                // string back JSON-encoded: its surrounding quotes are stripped and its inner
                // quotes unescaped before parsing.
                str = StringsKt.trim(jsonStr, '"').replace("\\\"", "\"");
            }
            if (!StringsKt.isBlank(str)) {
                // Example: after unquoting, {"sid":"abc","fp":""} gives sid abc and a null fp,
                // because the blank fp becomes null. optString returns an empty string for a
                // missing key, which likewise ends as null.
                JSONObject jo = new JSONObject(str);
                String s = jo.optString("sid");
                sid.element = StringsKt.isBlank(s) ? null : s;
                String s2 = jo.optString("fp");
                fp.element = StringsKt.isBlank(s2) ? null : s2;
            }
        } catch (Throwable th) {
        }

        // Any parse error was swallowed, so the report is still sent, carrying whatever ids were
        // set before the failure.
        ViolationReportTask task = new ViolationReportTask(url, sid, fp, type, severity, reason, extra);
        ViolationReporter.executor.execute(task);
    }
}
