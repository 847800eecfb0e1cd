/*
 * One object answers two events: the scanner activity's result and a pull on the swipe-refresh
 * layout. A result with contents is saved through the activity as the server URL, while null
 * contents count as a cancel.
 */
package app.exam.ui;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.journeyapps.barcodescanner.ScanIntentResult;

import sch.id.skariba.cbt.exambro.MainActivity;

/**
 * The QR scanner's result (the scanned server URL) and the page's pull-to-refresh. The refresh
 * spinner stops when the page finishes loading.
 */
public final class QrScanResultHandler implements ActivityResultCallback<ScanIntentResult>, SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public QrScanResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ScanIntentResult result) {
        // Cleared first on every result, so the flag ActionClickListener set does not outlive the
        // scan.
        activity.launchingScanner = false;
        String contents = result.getContents();
        // A cancelled scan gives null contents; nothing is saved, and any earlier server URL
        // stays.
        if (contents == null) {
            Toast.makeText(activity, "Pemindaian QR dibatalkan", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.saveServerUrl(contents);
        Toast.makeText(activity, "Server CBT disimpan: " + contents, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        activity.binding.webView.reload();
    }
}
