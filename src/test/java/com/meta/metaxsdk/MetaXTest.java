/*
 * Tests MetaX's real-name calls against a RealNameStubServer and against servers made inside the
 * test. These cover a cached answer, blank parameters, a refused registration, a response that
 * cannot be parsed and a port with nothing listening. A shared AtomicReference is cleared before
 * each call and filled by the callback; the helpers then poll the main looper until it is set.
 * MetaX is a single shared instance, so init is called again to switch servers, and the in-233
 * flag is reset after each test.
 */
package com.meta.metaxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meta.h5game.Looping;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.realname.IRealName;
import com.meta.metaxsdk.server.RealNameStubServer;
import com.meta.metaxsdk.utils.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** MetaX's real-name calls and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MetaXTest {

    /**
     * The helpers clear this before each call; otherwise an answer from an earlier call would end
     * the wait at once.
     */
    private final AtomicReference<ResultBean> result = new AtomicReference<>();
    private RealNameStubServer server;

    @After
    public void tearDown() {
        // MetaX.INSTANCE outlives the test, so a flag left set here would change the answers in
        // later tests.
        MetaX.INSTANCE.setIn233(false);
        if (server != null) {
            server.stop();
        }
    }

    private ResultBean isRealName(String id, String pkg) throws InterruptedException {
        result.set(null);
        MetaX.INSTANCE.isRealName(id, pkg, r -> {
            result.set(r);
            return null;
        });
        Looping.until(() -> result.get() != null);
        return result.get();
    }

    private ResultBean startRealName(String cardNo) throws InterruptedException {
        result.set(null);
        MetaX.INSTANCE.startRealName("u", "p", "王五", cardNo, r -> {
            result.set(r);
            return null;
        });
        Looping.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initSetsTheServerAndRealNameIsCachedInPreferences() throws Exception {
        server = new RealNameStubServer();
        MetaX.INSTANCE.init(RuntimeEnvironment.getApplication(), false, server.baseUrl());
        // Result code 0 means the registration succeeded; the result is then stored in preferences
        // under the user id and package.
        assertEquals(0, startRealName("310104198502284321").getResultCode());
        assertTrue(isRealName("u", "p").getResultBool());
        assertTrue(PreferencesUtils.INSTANCE.getRealNameResult(RuntimeEnvironment.getApplication(), "u", "p"));

        // With the server gone, the same query still returns true with code 0, so registered users
        // are answered from preferences.
        server.stop();
        server = null;
        ResultBean cached = isRealName("u", "p");
        assertEquals(0, cached.getResultCode());
        assertTrue(cached.getResultBool());
    }

    @Test
    public void errorPaths() throws Exception {
        server = new RealNameStubServer();
        MetaX.INSTANCE.init(RuntimeEnvironment.getApplication(), false, server.baseUrl());
        // An empty package is refused before any request is sent.
        assertEquals(ResultBean.RESULT_CODE_PARAMS_BLANK, isRealName("u", "").getResultCode());
        // The server's refusal gives RESULT_CODE_BUSINESS_FAILED and passes on the server's own
        // message.
        ResultBean refused = startRealName("31010419850229432X");
        assertEquals(ResultBean.RESULT_CODE_BUSINESS_FAILED, refused.getResultCode());
        assertEquals("invalid real name or ID number", refused.getResultMsg());

        // Answers every path with status 200 and an HTML body, so the HTTP call succeeds but
        // parsing fails.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        MetaX.INSTANCE.init(RuntimeEnvironment.getApplication(), false, "http://127.0.0.1:" + garbage.getAddress().getPort() + "/");
        // "u2" was never registered, so no cached true can answer before the request is made.
        assertEquals(ResultBean.RESULT_CODE_PARSE_FAILED, isRealName("u2", "p").getResultCode());
        // The port is kept before stopping, so the next init points at an address where nothing
        // listens.
        int port = garbage.getAddress().getPort();
        garbage.stop(0);

        MetaX.INSTANCE.init(RuntimeEnvironment.getApplication(), false, "http://127.0.0.1:" + port + "/");
        assertEquals(ResultBean.RESULT_CODE_REQUEST_FAILED, isRealName("u2", "p").getResultCode());
    }

    @Test
    public void virtualSpaceAnswersWithoutServerAndRealNameCanBeSwapped() throws Exception {
        // In this mode isRealName answers true even though this test starts no server.
        MetaX.INSTANCE.setIn233(true);
        assertTrue(isRealName("u", "p").getResultBool());
        MetaX.INSTANCE.getRealNameAge("u", "p", r -> {
            result.set(r);
            return null;
        });
        // Read with no wait, so in this mode the age is delivered during the call; it is 999 with
        // the meta_sdk_current_in_233 message.
        assertEquals(999, result.get().getResultInt());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meta_sdk_current_in_233), result.get().getResultMsg());
        MetaX.INSTANCE.setIn233(false);

        // The overload that takes an IRealName sends the query to the given implementation, and
        // here it answers during the call.
        IRealName always = new IRealName() {
            public void startRealName(String id, String pkg, String name, String card, kotlin.jvm.functions.Function1<? super ResultBean, kotlin.Unit> cb) {
            }

            public void isRealName(String id, String pkg, kotlin.jvm.functions.Function1<? super ResultBean, kotlin.Unit> cb) {
                cb.invoke(new ResultBean(0, id + "@" + pkg, null, true, 0));
            }

            public void getRealNameAge(String id, String pkg, kotlin.jvm.functions.Function1<? super ResultBean, kotlin.Unit> cb) {
            }
        };
        MetaX.INSTANCE.isRealName(always, "u", "p", r -> {
            result.set(r);
            return null;
        });
        assertEquals("u@p", result.get().getResultMsg());
        // Passing no implementation gives RESULT_CODE_INTERFACE_NOT_IMPL and no exception.
        MetaX.INSTANCE.isRealName(null, "u", "p", r -> {
            result.set(r);
            return null;
        });
        assertEquals(ResultBean.RESULT_CODE_INTERFACE_NOT_IMPL, result.get().getResultCode());
    }
}
