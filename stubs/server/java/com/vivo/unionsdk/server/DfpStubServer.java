package com.vivo.unionsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vivo DFP server, on 127.0.0.1 and a free port. Takes the form POST of
 * inputItems (Base64 AES blocks) and ek (Base64 of one RSA-1024 block), refuses what does not
 * decode so, and answers a dfp and a UDID derived from what it received, valid for a day.
 */
public class DfpStubServer {

    public static final String PATH = "/public/generate/post";
    private static final long VALIDITY = 24L * 3600 * 1000;

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public DfpStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] items = decode(form.get("inputItems"));
        byte[] ek = decode(form.get("ek"));
        int status = 200;
        String body;
        if (items == null || items.length == 0 || items.length % 16 != 0 || ek == null || ek.length != 128) {
            status = 400;
            body = "{\"error\":\"inputItems and ek must be Base64 AES blocks and one RSA-1024 block\"}";
        } else {
            try {
                JSONObject answer = new JSONObject();
                answer.put("dfp", sha256(items).substring(0, 32).toUpperCase());
                answer.put("exp", String.valueOf(System.currentTimeMillis() + VALIDITY));
                answer.put("UDID", sha256(ek).substring(0, 40));
                body = answer.toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] decode(String value) {
        try {
            return value == null ? null : Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String sha256(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
