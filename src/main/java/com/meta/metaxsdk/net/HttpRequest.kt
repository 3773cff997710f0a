/*
 * Runs the SDK's HTTP and image work on a shared cached thread pool and hands every result back on
 * the main thread through the main-looper handler. get and post first check connectivity when an
 * application context is set. If the network is down, they post a net-disabled ResultBean and
 * start no work. Otherwise get builds a query string with getUrl, reads a body that may be gzipped
 * and turns the status and body into a ResultBean, while post passes its arguments to
 * HttpRequestPostTask. The bitmap helpers encode or download images off the main thread.
 */
package com.meta.metaxsdk.net

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.NetworkUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import org.json.JSONObject

object HttpRequest {

    /**
     * Used by get as both connect and read timeout, in milliseconds (30 000).
     */
    internal const val CONNECT_TIMEOUT = 30 * 1000

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests do not
     * wait in line behind each other.
     */
    private val cachedThreadPool = Executors.newCachedThreadPool()

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread and may
     * touch views directly.
     */
    internal val handle = Handler(Looper.getMainLooper())

    /**
     * Returns null for a null or empty map. Otherwise the entries go into a JSON object, dropping
     * any with an empty key, and the text is encoded as UTF-8 bytes. For example, {"a":1,"":2}
     * gives {"a":1}. A map whose keys are all empty yields the bytes of "{}", not null.
     */
    internal fun encodeParameters(params: Map<String, Any>?): ByteArray? {
        return if (params.isNullOrEmpty()) null else JSONObject().apply {
            params.entries.forEach {
                if (it.key.isNotEmpty()) {
                    put(it.key, it.value)
                }
            }
        }.run { toString().toByteArray() }
    }

    /**
     * Appends URL-encoded pairs after a separator chosen from the existing URL. For example, "h/p"
     * plus {q:"a b"} gives "h/p?q=a+b", and "h/p?x=1" gives "h/p?x=1&q=a+b". A URL already ending
     * in "?" or "&" gets no extra separator.
     */
    internal fun getUrl(url: String, params: Map<String, Any>): String {
        val sb = StringBuilder(url)
        if (!url.contains("?")) {
            sb.append("?")
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&')
        }
        // Keeps an '&' from being written before the first pair.
        var first = true
        params.entries.forEach { entry ->
            if (first) {
                first = false
            } else {
                sb.append('&')
            }
            sb.append(URLEncoder.encode(entry.key, "UTF-8"))
            sb.append("=")
            val value = entry.value
            sb.append(if (value == null) "" else URLEncoder.encode(value.toString(), "UTF-8"))
        }
        return sb.toString()
    }

    /**
     * Compresses on a pool thread and delivers the bytes on the main thread.
     */
    fun bmpToByteArray(bmp: Bitmap, callback: (ByteArray?) -> Unit) {
        cachedThreadPool.execute {
            ByteArrayOutputStream().run {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, this)
                // Re-encode as JPEG with falling quality until the data fits in 64 KB
                var size = 100
                // Qualities tried are 100, 90 and so on down to 20. The loop stops after 20 even
                // if the data is still over 64 KB, so the callback can receive larger data. PNG
                // output that is already small enough is kept.
                while (this.toByteArray().size > 65536 && size != 10) {
                    // Clears the previous attempt so the encodings do not pile up in one buffer.
                    reset()
                    bmp.compress(Bitmap.CompressFormat.JPEG, size, this)
                    size -= 10
                }
                handle.post { callback(toByteArray()) }
            }
        }
    }

    /**
     * The callback receives null on any error, or when the stream does not decode as an image.
     */
    fun downloadBitmap(urlString: String, callback: (Bitmap?) -> Unit) {
        cachedThreadPool.execute {
            var result: Bitmap? = null
            var inputStream: InputStream? = null
            try {
                inputStream = URL(urlString).openConnection().let { it as HttpURLConnection }.let {
                    it.doInput = true
                    it.connect()
                    it.inputStream
                }
                result = BitmapFactory.decodeStream(inputStream)
            } catch (e: Throwable) {
                LogUtil.d("HTTP.error: download failed $e")
                e.printStackTrace()
            } finally {
                runCatching { inputStream?.close() }
                // Posting from finally means the callback fires once, after the stream is closed,
                // on success and failure alike.
                handle.post { callback(result) }
            }
        }
    }

    fun get(urlStr: String, map: Map<String, Any>?, callback: (result: ResultBean) -> Unit) {
        // The check is skipped when there is no application context. The request then proceeds,
        // and any failure surfaces in the catch block.
        MetaX.application.let { context ->
            if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
                handle.post {
                    callback(
                        ResultBean(
                            ResultBean.RESULT_CODE_NET_DISABLED,
                            "network is not available"
                        )
                    )
                }
                // Returns from get itself, so nothing is queued on the pool.
                return
            }
        }
        cachedThreadPool.execute {
            var conn: HttpURLConnection? = null
            var bos: ByteArrayOutputStream? = null
            var bis: InputStream? = null
            try {
                val finalUrl =
                    if (map.isNullOrEmpty()) urlStr else getUrl(urlStr, map)
                LogUtil.d("HTTP.get:$finalUrl")
                conn = URL(finalUrl).openConnection() as HttpURLConnection
                conn.connectTimeout = CONNECT_TIMEOUT
                conn.readTimeout = CONNECT_TIMEOUT
                conn.useCaches = false
                conn.doOutput = false
                conn.requestMethod = "GET"
                conn.instanceFollowRedirects = true
                conn.setRequestProperty("Accept-Encoding", "gzip")
                conn.connect()
                val code = conn.responseCode
                val msg = conn.responseMessage
                // Any status other than 200, including other 2xx codes, is reported as a failure
                // carrying the code and message.
                if (code != HttpURLConnection.HTTP_OK) {
                    handle.post {
                        callback(ResultBean(ResultBean.RESULT_CODE_REQUEST_FAILED, "code=$code,msg=$msg"))
                    }
                    return@execute
                }
                // Content length only sizes the initial buffer. When it is unknown (-1), 2048 is
                // used, and the buffer grows as needed.
                val len =
                    if (conn.contentLength > 0) conn.contentLength else 2048
                val inputStream = conn.inputStream
                bos = ByteArrayOutputStream(len)
                // Decompresses only when the server declares gzip, since Accept-Encoding asks for
                // it but does not force it.
                bis = if ("gzip".equals(
                        conn.contentEncoding,
                        ignoreCase = true
                    )
                ) {
                    GZIPInputStream(BufferedInputStream(inputStream))
                } else {
                    BufferedInputStream(inputStream)
                }
                val buf = ByteArray(2048)
                var read = if (bis != null) bis.read(buf) else -1
                while (read != -1) {
                    bos.write(buf, 0, read)
                    read = bis!!.read(buf)
                }
                val result = bos.toByteArray()
                // An empty body gets its own blank code, so callers can tell it apart from a
                // transport failure.
                if (result.isNotEmpty()) {
                    // Decoded as UTF-8, Kotlin's default, whatever charset the response declares.
                    val resultString = String(result)
                    handle.post { callback(ResultBean(ResultBean.RESULT_CODE_SUCCESS, null, resultString)) }
                    LogUtil.d("HTTP.getResult:$resultString")
                } else {
                    handle.post {
                        callback(
                            ResultBean(
                                ResultBean.RESULT_CODE_RESULT_BLANK,
                                "result is null"
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // Catching Throwable also covers malformed URLs, timeouts and read errors, so the
                // callback still fires.
                handle.post {
                    callback(
                        ResultBean(
                            ResultBean.RESULT_CODE_REQUEST_FAILED,
                            "request failed：$e"
                        )
                    )
                }
                LogUtil.d("HTTP.error: get failed $e")
                e.printStackTrace()
            } finally {
                // Each close is wrapped on its own so one failure does not skip the rest. This
                // also runs on the non-200 return path.
                runCatching { bos?.close() }
                runCatching { bis?.close() }
                runCatching { conn?.disconnect() }
            }
        }
    }

    /**
     * Same network precheck as get. The request itself is built and sent by HttpRequestPostTask on
     * the pool.
     */
    fun post(urlStr: String, map: Map<String, Any>?, callback: (result: ResultBean) -> Unit) {
        MetaX.application.let { context ->
            if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
                handle.post {
                    callback(
                        ResultBean(
                            ResultBean.RESULT_CODE_NET_DISABLED,
                            "network is not available"
                        )
                    )
                }
                return
            }
        }
        cachedThreadPool.execute(HttpRequestPostTask(urlStr, callback, map))
    }
}
