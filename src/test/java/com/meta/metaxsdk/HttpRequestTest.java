/*
 * Tests HttpRequest against a local com.sun HttpServer whose /echo path sends back the method, the
 * raw query and the body as one space-separated string. Every call answers through a callback
 * posted to the main looper, so await polls with Looping until the value is set. The tests cover
 * how GET and POST parameters are encoded, a 404, the no-network path, bitmap download, and bitmap
 * encoding.
 */
package com.meta.metaxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.meta.h5game.Looping;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.net.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the method, the query and the body
        server.createContext("/echo", exchange -> {
            // getRawQuery returns null when there is no query, which is why a POST echoes as "POST
            // null ". A GET has an empty body, so its echo ends with a space.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/image.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 7×5 PNG; the download test checks the width of 7.
            ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Only works for callbacks that deliver a non-null value, since null is read as "not yet
     * answered".
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        Looping.until(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void getAndPostCarryTheirParameters() throws Exception {
        AtomicReference<ResultBean> got = new AtomicReference<>();
        Map<String, Object> query = new LinkedHashMap<>();
        // The LinkedHashMap keeps the order name then n. The value is sent as UTF-8
        // percent-escapes with the space encoded as '+'.
        query.put("name", "张 三");
        query.put("n", 2);
        HttpRequest.INSTANCE.get(base + "/echo", query, r -> {
            got.set(r);
            return null;
        });
        assertEquals("GET name=%E5%BC%A0+%E4%B8%89&n=2 ", await(got).getResultStr());

        AtomicReference<ResultBean> extended = new AtomicReference<>();
        // When the URL already has a query, the parameters are added after it with '&'.
        HttpRequest.INSTANCE.get(base + "/echo?page=1", Collections.singletonMap("n", (Object) 2), r -> {
            extended.set(r);
            return null;
        });
        assertEquals("GET page=1&n=2 ", await(extended).getResultStr());

        AtomicReference<ResultBean> posted = new AtomicReference<>();
        // POST parameters go in the body as JSON and not in the query; the tail after "POST null "
        // is parsed back to check score=90.
        HttpRequest.INSTANCE.post(base + "/echo", Collections.singletonMap("score", (Object) 90), r -> {
            posted.set(r);
            return null;
        });
        ResultBean result = await(posted);
        assertEquals(0, result.getResultCode());
        assertTrue(result.getResultStr().startsWith("POST null "));
        assertEquals(90, new JSONObject(result.getResultStr().substring("POST null ".length())).getInt("score"));

        AtomicReference<ResultBean> missing = new AtomicReference<>();
        // The server has no /nothing context, so it answers 404, which comes back as
        // RESULT_CODE_REQUEST_FAILED. null parameters are accepted.
        HttpRequest.INSTANCE.post(base + "/nothing", null, r -> {
            missing.set(r);
            return null;
        });
        assertEquals(ResultBean.RESULT_CODE_REQUEST_FAILED, await(missing).getResultCode());
    }

    @Test
    public void withoutNetworkGetAndPostAnswerOnceAndSendNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, both calls must answer with RESULT_CODE_NET_DISABLED.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<ResultBean> answers = new CopyOnWriteArrayList<>();
        HttpRequest.INSTANCE.get(base + "/echo", null, r -> {
            answers.add(r);
            return null;
        });
        HttpRequest.INSTANCE.post(base + "/echo", null, r -> {
            answers.add(r);
            return null;
        });
        Looping.until(() -> answers.size() >= 2);
        // After both answers arrive, the test waits and idles once more, so that any extra
        // callback would still be counted before the size check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(ResultBean.RESULT_CODE_NET_DISABLED, answers.get(0).getResultCode());
        assertEquals(ResultBean.RESULT_CODE_NET_DISABLED, answers.get(1).getResultCode());
    }

    @Test
    public void downloadsBitmapAndEncodesIt() throws Exception {
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        HttpRequest.INSTANCE.downloadBitmap(base + "/image.png", b -> {
            bitmap.set(b);
            return null;
        });
        assertEquals(7, await(bitmap).getWidth());

        AtomicReference<byte[]> bytes = new AtomicReference<>();
        // Encoding also answers through a callback; the test checks only that some bytes came
        // back.
        HttpRequest.INSTANCE.bmpToByteArray(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), b -> {
            bytes.set(b);
            return null;
        });
        assertTrue(await(bytes).length > 0);
    }
}
