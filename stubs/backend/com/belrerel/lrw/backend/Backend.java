package com.belrerel.lrw.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement of the app's backend, which can't be had here: one small server in this JVM for every made-up host
 * the app names (https only, on 127.0.0.1:443; the build's hosts file maps the names here and its key names
 * them). State lives in memory, seeded from data.json beside it (the back office's part); each area
 * (Accounts, Finance, Trade, Community) registers its paths and computes its replies from that state.
 */
public final class Backend {
    /** One path's work: the reply object (serialised as JSON), a byte[] picture, or null for 404. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private static Backend instance;

    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Stored pictures by path. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public JSONObject data;
    public Accounts accounts;
    public Finance finance;
    public Trade trade;
    public Community community;
    /** Calls being answered, and when the last answer went out: the tests wait for a quiet backend. */
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswer;

    /** Starts the server once per JVM and returns it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
            instance.listen();
        }
        return instance;
    }

    /** Forgets everything but the data file's seed. */
    public synchronized void reset() throws IOException {
        routes.clear();
        files.clear();
        String path = System.getProperty("lrw.server.data", "stubs/backend/data.json");
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        accounts = new Accounts(this);
        finance = new Finance(this);
        trade = new Trade(this);
        community = new Community(this);
    }

    /** Registers a path; one ending in "/*" takes every path below it (Call.rest is the part after it). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The usual wrapper; a reply with no data leaves the key out. */
    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    public static Map<String, Object> fail(String msg) {
        return reply(500, msg, null);
    }

    /** No call open and none answered for this many milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswer > millis;
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1});
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        https.start();
    }

    /** TLS from the first provider (no provider named: Robolectric's Conscrypt may be first). */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("lrw.server.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("lrw.server.keystore", "target/test-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private Route find(Call call) {
        Route route = routes.get(call.path);
        for (String path = call.path; route == null && path.lastIndexOf('/') > 0; ) {
            path = path.substring(0, path.lastIndexOf('/'));
            route = routes.get(path + "/*");
            call.rest = call.path.substring(path.length() + 1);
        }
        return route;
    }

    private void handle(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Call call = new Call(exchange);
            Object answer;
            synchronized (this) {
                Route route = find(call);
                answer = route != null ? route.answer(call) : files.get(call.path);
            }
            if (answer == null) {
                status = 404;
                out = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) answer;
            } else {
                out = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
            log(call + " -> " + status + (answer instanceof byte[] ? " picture" : " " + new String(out, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(fail(String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        exchange.close();
    }
}
