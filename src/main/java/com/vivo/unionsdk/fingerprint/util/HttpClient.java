/*
 * Sends form-encoded POST requests on a shared cached thread pool and reports the outcome through
 * HttpCallback on that worker thread, not on the caller's thread. init keeps the application
 * context so that other code, such as the UDID lookup, can read it through getContext; post does
 * not use it. Each request opens its own connection, writes the encoded params and treats any code
 * other than 200 as a failure. Otherwise it reads the whole body as UTF-8.
 */
package com.vivo.unionsdk.fingerprint.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POST to the DFP server, off the main thread
 */
public class HttpClient {
    /**
     * This is 15 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * The cached pool creates threads as needed and reuses idle ones. It has no queue limit, so
     * many posts at once run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * This is null until init runs. It holds the application context rather than the one passed
     * in, so no activity is kept alive by it.
     */
    private static Context context;

    /**
     * Told of each fingerprint the fetcher brings
     */
    public interface Callback extends FingerprintProvider.Callback {
    }

    public interface HttpCallback {
        void onSuccess(String body);

        void onFailure(String msg);
    }

    public static void init(Context ctx, Callback callback) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void post(final String url, final Map<String, String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Keys and values are URL-encoded as UTF-8 and joined with & in the map's
                    // iteration order: {a: "x y"} gives the body a=x+y. Empty params give an empty
                    // body, and a null value throws and ends in onFailure.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Try-with-resources closes the output stream before the response code is
                    // read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    // Only exactly 200 counts as success. A 201 or 204 also goes to onFailure,
                    // with text such as HTTP 201.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailure("HTTP " + code);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[2048];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            body.write(buffer, 0, count);
                        }
                    }
                    callback.onSuccess(body.toString("UTF-8"));
                } catch (Exception e) {
                    FeatureLogger.error("HttpClient", "post failed " + e);
                    callback.onFailure(e.toString());
                } finally {
                    // This runs on every path, including the early return after a code other than
                    // 200.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
