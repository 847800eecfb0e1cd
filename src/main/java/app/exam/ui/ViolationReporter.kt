/*
 * Builds exam-violation reports as JSON, posts them to the server's violation endpoint, and keeps
 * unsent ones in a capped queue in shared preferences. sendReport calls build for fresh reports.
 * It then posts the payload with the WebView cookie and XSRF header, or hands it to queueViolation
 * when there is no session or the post throws; replayed payloads are never re-queued there.
 * dispatch reads the volatile webView and baseUrl fields, which must be set first, and posts a
 * task to the main thread.
 */
package app.exam.ui

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
import state.AppState

/**
 * Pelapor pelanggaran ujian: menyusun payload, mengirimnya ke server,
 * dan menyimpannya ke antrean lokal bila belum dapat dikirim.
 */
object ViolationReporter
{
    // Read by dispatch, which does nothing while this is null. Volatile so a value set on one
    // thread is seen on another.
    @JvmField
    @Volatile
    var webView: WebView? = null

    // While this is blank, dispatch returns without posting.
    @JvmField
    @Volatile
    var baseUrl: String = ""

    // Bound to the main looper, so posted tasks run on the UI thread, where WebView calls must be
    // made.
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // A single worker runs submitted tasks one at a time, in submission order.
    @JvmField
    val executor = Executors.newSingleThreadExecutor(ReporterThreadFactory())


    /** Susun payload pelanggaran beserta metadata perangkat. */
    fun build(
        type: String,
        severity: String,
        reason: String,
        extra: Map<String, Any?>,
        sessionId: String?,
        fingerprint: String?
    ): JSONObject
    {
        // Device and reporting details, nested under "metadata" in the top-level object.
        val metadata = JSONObject().apply {
            put("source", "android_client")
            put("reason", reason)
            put("device_model", "${Build.MANUFACTURER} ${Build.MODEL}")
            put("android_version", Build.VERSION.RELEASE)
            put("sdk_int", Build.VERSION.SDK_INT)
            put("is_device_owner", AppState.isDeviceOwner)
            put("accessibility_enabled", false)
            put("reported_at", System.currentTimeMillis())
            if (!fingerprint.isNullOrBlank()) {
                put("fingerprint", fingerprint)
            }

            // Extra entries are put after the defaults, so an extra key such as "reason" replaces
            // the default value. Nulls become JSONObject.NULL because org.json's put with null
            // removes the key instead of storing a JSON null.
            for ((key, value) in extra) {
                put(key, value ?: JSONObject.NULL)
            }
        }

        return JSONObject().apply {
            put("type", type)
            put("severity", severity)
            put("duration_seconds", 0)
            put("metadata", metadata)
            // session_id is left out when null, which is how sendReport queues reports made before
            // a session exists.
            if (sessionId != null) put("session_id", sessionId)
        }
    }

    /**
     * Simpan payload pelanggaran ke antrean lokal di pengaturan-bersama.
     *
     * Antrean disimpan sebagai JSON di penyimpanan terlindungi perangkat bila
     * tersedia. Bila antrean melebihi 40 entri, hanya 40 entri terakhir yang
     * dipertahankan sebelum payload baru ditambahkan.
     */
    fun queueViolation(context: Context, payload: JSONObject?)
    {
        try {
            // createDeviceProtectedStorageContext is missing below API 24. Catching Throwable also
            // catches NoSuchMethodError, which is not an Exception, and falls back to the normal
            // context.
            val deviceContext = try {
                context.createDeviceProtectedStorageContext()
            } catch (_: Throwable) {
                context
            }
            val prefs = deviceContext.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE)
            val raw = prefs.getString("pending_violations", "") ?: ""
            // A blank stored value starts a fresh array. Malformed JSON throws and is caught
            // below, so the new payload is not saved.
            val queue = if (raw.isBlank()) JSONArray() else JSONArray(raw)

            // Batasi implementasi agar tidak menumpuk payload pelanggaran.
            val maxQueue = 40
            // Only the newest 40 entries are kept before appending, so the stored queue holds at
            // most 41. Example: 45 stored gives start 5, which copies indexes 5 to 44; the new
            // payload then makes 41.
            val trimmed = if (queue.length() > maxQueue) {
                val next = JSONArray()
                val start = queue.length() - maxQueue
                for (i in start until queue.length()) {
                    next.put(queue.get(i))
                }
                next
            } else {
                queue
            }

            trimmed.put(payload)
            val serialized = trimmed.toString()

            // Resolved the same way as the read context, so the write goes to the same preferences
            // file.
            val storeContext = try {
                context.createDeviceProtectedStorageContext()
            } catch (_: Throwable) {
                context
            }
            // apply writes in the background, so queueViolation returns before the value reaches
            // disk.
            storeContext.getSharedPreferences("cbt_skariba_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("pending_violations", serialized)
                .apply()
        } catch (e: Exception) {
            // Any failure is only logged, and the payload is dropped.
            Log.w("ViolationReporter", "Gagal menyimpan antrean pelanggaran: ${e.message}")
        }
    }

    /** Ekstrak token CSRF XSRF-TOKEN dari cookie. */
    fun extractXsrfToken(cookie: String): String?
    {
        // Matching happens after trimming, so spaces between cookies do not matter. Example: "a=1;
        // XSRF-TOKEN=abc%3D; b=2" yields "abc%3D", returned as stored with no URL decoding.
        val tokenPair = cookie.split(";")
            .firstOrNull { it.trim().startsWith("XSRF-TOKEN=") }
            ?: return null

        // substringAfter splits at the first '=' only, so any '=' inside the value is kept.
        val raw = tokenPair.substringAfter("=", "").trim()
        if (raw.isEmpty()) return null

        return raw
    }

    /**
     * Kirim laporan pelanggaran ke server.
     *
     * Mengembalikan `true` bila server membalas HTTP 2xx. Bila pengiriman
     * gagal atau sesi belum ada, payload yang bukan kiriman ulang
     * ([replayPayload] null) disimpan ke antrean lokal.
     */
    @JvmStatic
    fun sendReport(
        baseUrl: String,
        sessionId: String?,
        fingerprint: String?,
        type: String,
        severity: String,
        reason: String,
        extra: Map<String, Any?>,
        replayPayload: JSONObject?
    ): Boolean
    {
        // Tanpa sesi, payload segar disimpan ke antrean tanpa session_id;
        // payload kiriman ulang dibiarkan di antrean.
        if (sessionId.isNullOrBlank()) {
            // error throws IllegalStateException when AppState.appContext is null, so this path
            // needs the context set first.
            if (replayPayload == null) {
                queueViolation(AppState.appContext ?: error("ViolationReporter belum di-bind"),
                    build(type, severity, reason, extra, null, fingerprint))
            }
            return false
        }

        // A replayed payload is sent unchanged and keeps whatever session_id it already has. Only
        // the fingerprint header uses the current argument.
        val payload = replayPayload ?: build(type, severity, reason, extra, sessionId, fingerprint)
        var connection: HttpURLConnection? = null
        try {
            connection = URL("${baseUrl.trimEnd('/')}/api/exam/violation").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            connection.doOutput = true
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
            connection.setRequestProperty("X-Exambro-Client", "ExampliaSecureKiosk")
            connection.setRequestProperty("User-Agent", "CBT-EXAMPLIA-EXAMBROW/1.1 (Android)")

            if (!fingerprint.isNullOrBlank()) {
                connection.setRequestProperty("X-Device-Fingerprint", fingerprint)
            }

            // A failed cookie lookup counts as no cookie, so the request still goes out, just
            // without Cookie or X-XSRF-TOKEN headers.
            val cookie = try {
                CookieManager.getInstance().getCookie(baseUrl).orEmpty()
            } catch (_: Throwable) {
                ""
            }

            if (cookie.isNotBlank()) {
                connection.setRequestProperty("Cookie", cookie)
                val token = extractXsrfToken(cookie)
                if (!token.isNullOrBlank()) {
                    connection.setRequestProperty("X-XSRF-TOKEN", token)
                }
            }

            val bytes = payload.toString().toByteArray(Charsets.UTF_8)
            // Writing the body and then reading responseCode sends the request and waits for the
            // reply, within the 8-second timeouts.
            connection.outputStream.use { output -> output.write(bytes) }
            val status = connection.responseCode
            val confirmed = status in 200..299

            // A non-2xx reply returns false without queuing. Only thrown exceptions reach the
            // queueing branch.
            if (!confirmed) {
                Log.w("ViolationReporter", "Server menolak laporan pelanggaran ($status)")
            }

            return confirmed
        } catch (e: Exception) {
            Log.w("ViolationReporter", "Gagal mengirim laporan pelanggaran: ${e.message}")
            // Fresh payloads here already carry session_id. The error call throws from inside this
            // catch block if no context is bound.
            if (replayPayload == null) {
                queueViolation(AppState.appContext ?: error("ViolationReporter belum di-bind"),
                    payload)
            }
            return false
        } finally {
            try {
                // This runs on every path out of the try, including both returns.
                connection?.disconnect()
            } catch (_: Throwable) {
            }
        }
    }

    /** Jadwalkan pelaporan di thread utama untuk WebView dan base URL yang terpasang. */
    @JvmStatic
    fun dispatch(
        type: String?,
        severity: String,
        reason: String,
        extra: Map<String, Any?>
    )
    {
        // Both fields are copied to locals once, so the check and the posted task use the same
        // values even if another thread changes them. A null type is passed to the task unchanged.
        val attachedWebView = webView ?: return
        val attachedBase = baseUrl
        if (attachedBase.isBlank()) return
        mainHandler.post(
            ScriptDispatchTask(
                attachedWebView,
                attachedBase,
                type,
                severity,
                reason,
                extra
            )
        )
    }

}
