/*
 * Sends every navigation through MainActivity.blockExternalUrl, whose true result cancels the
 * load. It also updates the activity's progress bar, refresh spinner and error panel as pages
 * start, finish or fail.
 */
package app.exam.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sch.id.skariba.cbt.exambro.MainActivity;

/** Keeps navigation on the exam server and shows loading and load errors. */
public final class ExamWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ExamWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the load; the test shows paths on the server pass, while another
        // host is refused with a toast.
        return MainActivity.blockExternalUrl(activity, request.getUrl().toString());
    }

    /** Below API 24 the WebView calls this form instead. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return MainActivity.blockExternalUrl(activity, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.binding.progressBar.setVisibility(View.GONE);
        // Also ends a pull-to-refresh that QrScanResultHandler.onRefresh started.
        activity.binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of images, scripts and other sub-resources are ignored. Only a failed page load
        // shows the error panel, which the retry button hides again.
        if (request.isForMainFrame()) {
            activity.binding.tvErrorMessage.setText(error.getDescription());
            activity.binding.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
