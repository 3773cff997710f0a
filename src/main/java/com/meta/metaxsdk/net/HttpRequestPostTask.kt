/*
 * Sends a form-encoded POST request to urlStr and hands the outcome to callback as a ResultBean.
 * It runs as a Runnable, so the network work happens on whatever thread executes it. Results are
 * not passed to callback directly: each one is wrapped in a Runnable and posted through
 * HttpRequest.handle. The response body is gunzipped when the server marks it gzip, read fully
 * into memory and decoded as UTF-8 text.
 */
package com.meta.metaxsdk.net

import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.utils.LogUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

internal class HttpRequestPostTask(
    private val urlStr: String,
    private val callback: (result: ResultBean) -> Unit,
    private val map: Map<String, Any>?
) : Runnable {

    override fun run() {
        // Every outcome below goes through this helper, so callback runs wherever
        // HttpRequest.handle executes posted work, not on this thread.
        fun runOnMainThread(runnable: Runnable) = HttpRequest.handle.post(runnable)
        // These are nullable locals so the finally block can close only what was actually opened
        // before a failure.
        var conn: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        var bufferedInputStream: InputStream? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            LogUtil.d("HTTP.post:$urlStr")
            val url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = HttpRequest.CONNECT_TIMEOUT
            // The read timeout reuses the connect timeout value.
            conn.readTimeout = HttpRequest.CONNECT_TIMEOUT
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Accept-Encoding", "gzip")
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.connect()
            val bytes: ByteArray? = HttpRequest.encodeParameters(map)
            // A null or empty encoding result sends the POST with no body.
            if (bytes != null && bytes.isNotEmpty()) {
                dos = DataOutputStream(conn.outputStream)
                try {
                    dos.write(bytes)
                    dos.flush()
                } finally {
                    // The stream is closed again in finally; runCatching swallows any error from
                    // either close.
                    dos.runCatching { close() }
                }
            }

            // Reading responseCode completes the request and waits for the server's reply.
            val responseCode: Int = conn.responseCode
            val responseMessage: String? = conn.responseMessage
            if (responseCode == HttpURLConnection.HTTP_OK) {
                var len: Int = conn.contentLength
                // contentLength is -1 when the length is unknown, such as for chunked replies. In
                // that case 2048 is used, only as the buffer's starting capacity, which grows as
                // needed.
                if (len <= 0)
                    len = 2048
                val inputStream: InputStream = conn.inputStream
                byteArrayOutputStream = ByteArrayOutputStream(len)
                // Because Accept-Encoding is set by hand, HttpURLConnection does not unzip the
                // body itself, so it is decoded here.
                bufferedInputStream =
                    if ("gzip".equals(conn.contentEncoding, ignoreCase = true)) GZIPInputStream(
                        BufferedInputStream(
                            inputStream
                        )
                    ) else BufferedInputStream(inputStream)
                val buffer = ByteArray(2048)
                var count: Int
                // Copies up to 2048 bytes per read until read returns -1 at end of stream.
                while (bufferedInputStream.read(buffer)
                        .also { count = it } != -1
                ) byteArrayOutputStream.write(
                    buffer,
                    0,
                    count
                )
                val result: ByteArray = byteArrayOutputStream.toByteArray()
                if (result.isEmpty()) runOnMainThread(Runnable {
                    callback(
                        ResultBean(ResultBean.RESULT_CODE_RESULT_BLANK, "result is null")
                    )
                })
                else {
                    // UTF-8 is always used, whatever charset the server declares.
                    val data = String(result, Charsets.UTF_8)
                    runOnMainThread(Runnable {
                        callback(ResultBean(ResultBean.RESULT_CODE_SUCCESS, resultStr = data))
                    })
                    LogUtil.d("HTTP.postResult:$data")
                }
            } else runOnMainThread(Runnable {
                // Only 200 counts as success; any other status, including other 2xx codes, reports
                // the code and message.
                callback(
                    ResultBean(
                        ResultBean.RESULT_CODE_REQUEST_FAILED,
                        "code=$responseCode,msg=$responseMessage"
                    )
                )
            })
        } catch (e: Throwable) {
            // Catching Throwable turns any exception or error in the steps above into a failure
            // result.
            runOnMainThread(Runnable {
                callback(
                    ResultBean(ResultBean.RESULT_CODE_REQUEST_FAILED, "request failed\uFF1A$e")
                )
            })
            LogUtil.d("HTTP.error: post failed $e")
            e.printStackTrace()
        } finally {
            // Each close is wrapped separately, so one failure does not skip the rest.
            dos?.runCatching { this.close() }
            byteArrayOutputStream?.runCatching { close() }
            bufferedInputStream?.runCatching { close() }
            conn?.runCatching { disconnect() }
        }
    }

}
