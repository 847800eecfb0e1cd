/*
 * Mirrors WebView load progress onto the activity's progress bar: visible below 100, hidden at
 * 100. ExamWebViewClient also shows and hides this same bar on page start and finish.
 */
package app.exam.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import sch.id.skariba.cbt.exambro.MainActivity;

/** Drives the progress bar, hidden once the page is fully loaded. */
public final class ExamChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ExamChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.binding.progressBar.setProgress(newProgress);
        activity.binding.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
