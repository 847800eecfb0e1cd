/*
 * Creates the reporter's threads, each named ViolationReporter and marked daemon so they do not
 * hold the runtime open.
 */
package app.exam.ui;

import java.util.concurrent.ThreadFactory;

public final class ReporterThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "ViolationReporter");
        t.setDaemon(true);
        return t;
    }
}
