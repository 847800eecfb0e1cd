package tasks;

import android.view.View;
import android.webkit.WebView;

import app.exam.ui.AlarmController;
import app.exam.ui.ScriptDispatchTask;
import app.exam.ui.SessionLoadCallback;
import sch.id.skariba.cbt.exambro.MainActivity;

/**
 * kind 1: target is the activity; shows the violation lockout with text as its reason and sounds
 * the alarm. kind 2: target is the WebView and text the server URL; reads the page's session and
 * resends the stored reports through SessionLoadCallback.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final String text;

    public TaskRunnable(Object target, int kind, String text) {
        this.target = target;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void run() {
        if (kind == 1) {
            MainActivity activity = (MainActivity) target;
            activity.binding.tvLockoutReason.setText(text);
            // The layout stays until the supervisor unlocks it.
            activity.binding.layoutSecurityLockout.setVisibility(View.VISIBLE);
            AlarmController.INSTANCE.startAlarm(activity);
        } else if (kind == 2) {
            WebView webView = (WebView) target;
            webView.evaluateJavascript(ScriptDispatchTask.SESSION_SCRIPT, new SessionLoadCallback(webView, text));
        }
    }
}
