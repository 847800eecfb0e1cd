package app.exam.ui;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import ref.ValueHolder;
import text.StringUtils;

/**
 * Parses sid and fp the same way as SessionValueCallback. It then flushes the stored pending queue
 * instead of sending a new report.
 */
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

        ValueHolder sid = new ValueHolder();
        ValueHolder fp = new ValueHolder();

        try {
            String str = "";
            if (jsonStr != null) {
                str = StringUtils.trim(jsonStr, '"');
            }
            // A null, empty or unparsable result leaves both holders null.
            if (!StringUtils.isBlank(str)) {
                JSONObject jo = new JSONObject(str);
                String s = jo.optString("sid");
                sid.value = StringUtils.isBlank(s) ? null : s;
                String s2 = jo.optString("fp");
                fp.value = StringUtils.isBlank(s2) ? null : s2;
            }
        } catch (Throwable th) {
        }

        // The flush runs on ViolationReporter.executor, not in this callback.
        PendingViolationFlusher flusher = new PendingViolationFlusher(view, url, sid, fp);
        ViolationReporter.executor.execute(flusher);
    }
}
