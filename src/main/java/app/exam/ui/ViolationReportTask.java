/*
 * Performs one report send on ViolationReporter.executor. It reads the session id and fingerprint,
 * either of which may be null, from the Ref holders filled by SessionValueCallback. It calls
 * sendReport with the fields captured when the report was dispatched and null as the final
 * argument.
 */
package app.exam.ui;

import java.util.Map;

import kotlin.jvm.internal.Ref;

public final class ViolationReportTask implements Runnable {
    public final String url;
    public final Ref.ObjectRef sessionId;
    public final Ref.ObjectRef fingerprint;
    public final String type;
    public final String severity;
    public final String reason;
    public final Map extra;

    public ViolationReportTask(String url, Ref.ObjectRef sid, Ref.ObjectRef fp, String type, String severity, String reason, Map extra) {
        this.url = url;
        this.sessionId = sid;
        this.fingerprint = fp;
        this.type = type;
        this.severity = severity;
        this.reason = reason;
        this.extra = extra;
    }

    @Override
    public final void run() {
        String url = this.url;
        Ref.ObjectRef sid = this.sessionId;
        Ref.ObjectRef fp = this.fingerprint;
        String type = this.type;
        String severity = this.severity;
        String reason = this.reason;
        Map extra = this.extra;

        // The boolean result of sendReport is not used here, so this task keeps nothing for a
        // later retry.
        ViolationReporter.sendReport(url, (String) sid.element, (String) fp.element, type, severity, reason, extra, null);
    }
}
