// Stand-in for the app's backend: a small HTTP server (JDK HttpServer, fastjson) on 127.0.0.1 that
// answers the app's /zsxc/ calls from a Store, serves placeholder PNGs at /zsxc/img/<name>.png and
// the banner pages at /zsxc/page/<name>.
// Run: main([seedPath [port]]) (seed also -Dseed, port also -Dport, default 8089); tests: start(port, seedPath) / stop().
package com.jalletec.zsxc.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    public final Store store;
    private final HttpServer http;

    private BackendServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    /** Starts serving http://127.0.0.1:port/zsxc/ from the seed (null = DEFAULT_SEED). */
    public static BackendServer start(int port, String seedPath) throws IOException {
        Store store = new Store(seedPath == null ? DEFAULT_SEED : seedPath);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(store, http);
        http.createContext("/zsxc/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("port", 8089);
        start(port, args.length > 0 ? args[0] : System.getProperty("seed"));
        System.out.println("zsxc stand-in backend: http://127.0.0.1:" + port + "/zsxc/  (SMS codes are printed here)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/zsxc/".length());
        Map<String, String> p = params(ex);
        int code = 200;
        String type = "application/json;charset=UTF-8", note;
        byte[] body;
        try {
            if (path.startsWith("img/") && path.endsWith(".png")
                    && store.color(path.substring(4, path.length() - 4)) != null) {
                body = png(store.color(path.substring(4, path.length() - 4)), 96, 96);
                type = "image/png";
                note = "png";
            } else if (path.startsWith("page/") && store.page(path.substring(5)) != null) {
                JSONObject page = store.page(path.substring(5));
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                        + "</title></head><body>" + page.getString("body") + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
                note = "page";
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                JSONObject reply = store.call(path, p, "http://" + host + "/zsxc/img/");
                if (reply == null) {
                    code = 404;
                    reply = Store.reply(0, "no such path: " + path);
                }
                note = "status=" + reply.get("status");
                body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            note = e.toString();
            body = JSON.toJSONString(Store.reply(0, e.toString()), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[http] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + p + " -> " + code + " " + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // query string and form body (application/x-www-form-urlencoded, UTF-8)
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    // a w x h PNG of one colour "#rrggbb"
    static byte[] png(String color, int w, int h) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
