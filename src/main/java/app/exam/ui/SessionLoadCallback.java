/*
 * Handles the session script's result when stored reports are to be resent. It parses the session
 * id and fingerprint into Ref holders, leaving either one null when it is blank, absent or
 * unparseable. It then runs a PendingViolationFlusher with them on ViolationReporter.executor.
 */
package app.exam.ui;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SessionLoadCallback implements ValueCallback {
    public final WebView view;
    public final String url;

    public SessionLoadCallback(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object jsonObj) {
        String jsonStr = (String) jsonObj;

        WebView view = this.view;
        String url = this.url;

        Ref.ObjectRef sid = new Ref.ObjectRef();
        Ref.ObjectRef fp = new Ref.ObjectRef();

        try {
            String str = "";
            if (jsonStr != null) {
                // The unquoting matches SessionValueCallback: the JSON-encoded string loses its
                // outer quotes and the escapes on its inner quotes before parsing.
                str = StringsKt.trim(jsonStr, '"').replace("\\\"", "\"");
            }
            if (!StringsKt.isBlank(str)) {
                JSONObject jo = new JSONObject(str);
                String s = jo.optString("sid");
                sid.element = StringsKt.isBlank(s) ? null : s;
                String s2 = jo.optString("fp");
                fp.element = StringsKt.isBlank(s2) ? null : s2;
            }
        } catch (Throwable th) {
        }

        // Parse failures are swallowed above, so the flush still runs, with null ids if nothing
        // was read.
        PendingViolationFlusher flusher = new PendingViolationFlusher(view, url, sid, fp);
        ViolationReporter.executor.execute(flusher);
    }
}
