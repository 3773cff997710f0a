/*
 * Tests the device fingerprint, or DFP. FingerprintManager is started and pointed at a
 * DfpStubServer before each test, and request waits on a ResponseCallback that turns failures into
 * "failure: " plus the message. One test runs FingerprintFetcher.start and checks that the value
 * is cached, stored with a UDID, served from the cache and refetched on demand. Another writes
 * stored values directly to check expiry and version. A third walks the failure messages: HTTP
 * status, a body that is not JSON, a refused connection, and the static RequestGate switch.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meta.h5game.Looping;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.deviceid.DeviceInfo;
import com.vivo.unionsdk.fingerprint.FingerprintManager;
import com.vivo.unionsdk.fingerprint.fetch.FingerprintFetcher;
import com.vivo.unionsdk.fingerprint.model.FingerprintResponse;
import com.vivo.unionsdk.fingerprint.model.callback.ResponseCallback;
import com.vivo.unionsdk.fingerprint.storage.FingerprintStorage;
import com.vivo.unionsdk.fingerprint.sync.SyncFingerprintProvider;
import com.vivo.unionsdk.fingerprint.util.DataReporter;
import com.vivo.unionsdk.fingerprint.util.HttpClient;
import com.vivo.unionsdk.identity.dfp.DfpGenerator;
import com.vivo.unionsdk.identity.state.RequestGate;
import com.vivo.unionsdk.server.DfpStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** The device fingerprint from the DFP server, its cache, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DfpStubServer server;

    @Before
    public void setUp() throws Exception {
        server = new DfpStubServer();
        // startup must come before setUrl, and both come before any request in the tests.
        FingerprintManager.getInstance().startup(app);
        FingerprintManager.getInstance().setUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With ignoreCache set to true, the cached DFP is skipped and the server is asked again.
     */
    private String request(boolean ignoreCache) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        FingerprintManager.getInstance().requestFingerprint(new ResponseCallback() {
            public void onSuccess(String dfp) {
                answer.set(dfp);
            }

            public void onFailure(String msg) {
                answer.set("failure: " + msg);
            }
        }, ignoreCache);
        Looping.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void startFetchesStoresAndServesFromCache() throws Exception {
        AtomicReference<String> told = new AtomicReference<>();
        FingerprintFetcher fetcher = FingerprintFetcher.getInstance();
        // The fetcher reports through its own HttpClient.Callback, separate from
        // FingerprintManager's ResponseCallback.
        fetcher.configure(app, new HttpClient.Callback() {
            public void onSuccess(String fingerprint) {
                told.set(fingerprint);
            }

            public void onFailure() {
                told.set("failure");
            }
        });
        // start sets the production url; holding the generator lets the setting point it here first
        synchronized (DfpGenerator.getInstance()) {
            fetcher.start(app);
            FingerprintManager.getInstance().setUrl(server.url());
        }
        // The callback, the cache and the UDID can finish at different times, so the test waits
        // for all three.
        Looping.until(() -> told.get() != null && fetcher.hasCachedFingerprint() && !DeviceInfo.getUdid().isEmpty());
        String dfp = told.get();
        // The DFP is 32 characters long and the UDID 40, and the same values are found in
        // DfpGenerator's cache and in FingerprintStorage.
        assertEquals(32, dfp.length());
        assertEquals(dfp, DfpGenerator.getInstance().getCachedDfp(app));
        assertEquals(FingerprintStorage.getInstance().readUdid(app), DeviceInfo.getUdid());
        assertEquals(40, DeviceInfo.getUdid().length());

        // request(false) is answered from the cache; the server count stays at 1 from start.
        assertEquals(dfp, request(false));
        // After start, DataReporter uses a SyncFingerprintProvider that returns the same cached
        // DFP.
        assertTrue(DataReporter.fingerprintProvider instanceof SyncFingerprintProvider);
        assertEquals(dfp, DataReporter.fingerprintProvider.fetchFingerprint());
        assertEquals(1, server.requestCount());

        // Skipping the cache makes a second request, and the server answers with a different DFP.
        String fresh = request(true);
        assertEquals(2, server.requestCount());
        assertNotEquals(dfp, fresh);
    }

    @Test
    public void expiredOrOtherVersionStoredValuesAreNotUsed() {
        long now = System.currentTimeMillis();
        FingerprintStorage storage = FingerprintStorage.getInstance();
        // The stored value is '#'-separated. With the second field an hour ahead and version
        // 4.6.0, the DFP1 value is returned.
        storage.writeValue("FINGERPRINT", "DFP1#" + (now + 3600_000) + "#U#" + now + "#4.6.0", app);
        assertEquals("DFP1", DfpGenerator.getInstance().getCachedDfp(app));
        // Only 60 000 ms ahead is treated as expired, so null is returned.
        storage.writeValue("FINGERPRINT", "DFP1#" + (now + 60_000) + "#U#" + now + "#4.6.0", app);
        assertNull(DfpGenerator.getInstance().getCachedDfp(app));
        // A stored value with another version is not used, even when it has not expired.
        storage.writeValue("FINGERPRINT", "DFP1#" + (now + 3600_000) + "#U#" + now + "#4.5.0", app);
        assertNull(DfpGenerator.getInstance().getCachedDfp(app));
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        // The stub answers 404 on this path, and the status reaches the caller as "HTTP 404".
        FingerprintManager.getInstance().setUrl(server.url().replace("/post", "/get"));
        assertEquals("failure: HTTP 404", request(false));

        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unreadable.createContext("/", exchange -> {
            // A content length of 8 matches the length of "not json". A body that is not JSON
            // gives "Response Invalid".
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("not json".getBytes());
            exchange.close();
        });
        unreadable.start();
        try {
            FingerprintManager.getInstance().setUrl("http://127.0.0.1:" + unreadable.getAddress().getPort() + "/");
            // ignoreCache is true so the server's reply, and not a stored value, decides the
            // answer.
            assertEquals("failure: Response Invalid", request(true));
        } finally {
            unreadable.stop(0);
        }

        FingerprintManager.getInstance().setUrl(server.url());
        server.stop();
        // With the server stopped, the exception's text is passed on after "failure: ".
        assertTrue(request(true).startsWith("failure: java.net.ConnectException"));

        // RequestGate.requestAllowed is static, so the finally block restores it before other
        // tests run.
        RequestGate.requestAllowed = false;
        try {
            assertEquals("failure: Request on wait", request(true));
        } finally {
            RequestGate.requestAllowed = true;
        }

        // A response holding only "exp" does not parse; parse returns null without throwing.
        assertNull(FingerprintResponse.parse(new JSONObject("{\"exp\":\"1\"}")));
    }
}
