package app.exam.ui;

import java.util.Map;

import ref.ValueHolder;

/**
 * Sends one newly raised violation. The last argument is null because there is no stored queue
 * entry.
 */
public final class ViolationReportTask implements Runnable {
    public final String url;
    public final ValueHolder sessionId;
    public final ValueHolder fingerprint;
    public final String type;
    public final String severity;
    public final String reason;
    public final Map extra;

    public ViolationReportTask(String url, ValueHolder sid, ValueHolder fp, String type, String severity, String reason, Map extra) {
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
        ValueHolder sid = this.sessionId;
        ValueHolder fp = this.fingerprint;
        String type = this.type;
        String severity = this.severity;
        String reason = this.reason;
        Map extra = this.extra;

        // sid and fp are read from holders that were filled before this task was queued. Either
        // value may be null.
        ViolationReporter.sendReport(url, (String) sid.value, (String) fp.value, type, severity, reason, extra, null);
    }
}
