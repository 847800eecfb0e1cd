/*
 * Resends violation reports that were stored for later. It loads a JSON array from shared
 * preferences in device-protected storage. It passes each object entry to
 * ViolationReporter.sendReport with the session id and fingerprint held in the two Ref holders,
 * then writes back only the entries whose send returned false. SessionLoadCallback builds it after
 * reading those ids from the page and runs it on ViolationReporter.executor.
 */
package app.exam.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class PendingViolationFlusher implements Runnable {
    public final WebView view;
    public final String url;
    /**
     * Their elements are read when run() executes, and a null element is passed to sendReport as
     * it is.
     */
    public final Ref.ObjectRef sessionId;
    public final Ref.ObjectRef fingerprint;

    public PendingViolationFlusher(WebView view, String url, Ref.ObjectRef sid, Ref.ObjectRef fp) {
        this.view = view;
        this.url = url;
        this.sessionId = sid;
        this.fingerprint = fp;
    }

    @Override
    public final void run() {
        View view = this.view;
        String url = this.url;
        Ref.ObjectRef sidRef = this.sessionId;
        Ref.ObjectRef fpRef = this.fingerprint;

        Context ctx = view.getContext();
        Context deviceProtected = ctx;
        try {
            // If the device-protected context cannot be created, for example on platforms that
            // lack this method, the empty catch keeps the ordinary context.
            deviceProtected = ctx.createDeviceProtectedStorageContext();
        } catch (Throwable th) { }

        SharedPreferences prefs = deviceProtected.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE);

        String queueJson = prefs.getString("pending_violations", "");
        // A missing key already yields the empty default, and this check also covers a stored
        // null. A blank queue returns before anything is sent or written.
        if (queueJson == null) {
            queueJson = "";
        }
        if (StringsKt.isBlank(queueJson)) {
            return;
        }

        JSONArray queue;
        try {
            queue = new JSONArray(queueJson);
        } catch (JSONException e) {
            // Malformed stored JSON leaves run() through this unchecked rethrow before the
            // write-back, so the stored string stays as it was.
            throw sneakyThrow(e);
        }
        JSONArray remaining = new JSONArray();
        int max = queue.length();

        // Kirim ulang pelanggaran yang tertunda; yang gagal tetap disimpan
        for (int i = 0; i < max; i++) {
            // Entries that are not JSON objects come back null and are skipped. They never reach
            // remaining, so they vanish when the queue is rewritten.
            JSONObject p = queue.optJSONObject(i);
            if (p != null) {
                // Missing fields default to type unknown, severity high and an empty reason. No
                // extra map is given, and the whole stored entry goes in as the last argument.
                boolean success = ViolationReporter.sendReport(
                        url,
                        (String) sidRef.element,
                        (String) fpRef.element,
                        p.optString("type", "unknown"),
                        p.optString("severity", "high"),
                        p.optString("reason", ""),
                        MapsKt.emptyMap(),
                        p
                );
                // Example: with three stored entries where only the second send fails, remaining
                // holds that one entry and the stored queue becomes a one-element array. If all
                // three succeed it becomes an empty array.
                if (!success) {
                    remaining.put(p);
                }
            }
        }

        Context ctx2 = view.getContext();
        Context deviceProtected2 = ctx2;
        try {
            deviceProtected2 = ctx2.createDeviceProtectedStorageContext();
        } catch (Throwable th) { }

        SharedPreferences prefs2 = deviceProtected2.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE);

        // The file is resolved again for the write. apply() commits asynchronously and replaces
        // the whole stored array with the entries that remain.
        prefs2.edit().putString("pending_violations", remaining.toString()).apply();
    }

    // Lempar ulang pengecualian terperiksa tanpa membungkusnya
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so no throws clause is needed. The
        // method never returns; its RuntimeException return type only lets callers write throw
        // before the call.
        throw (T) thrown;
    }
}
