// Stand-in for the app's backend: a small working replacement of the REST server behind
// StockpediaApiService, on the JDK's HTTP server, bound to 127.0.0.1. Backend holds the state and the
// endpoints; this class carries the HTTP. Start it from code with StubServer.start(0), or from the command
// line with an optional port argument; it prints its base URL.
package com.melvilor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    private final HttpServer http;
    private final String baseUrl;

    private StubServer(HttpServer http, String baseUrl) {
        this.http = http;
        this.baseUrl = baseUrl;
    }

    /** Starts a server with fresh state from the seed data; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Backend backend = new Backend(baseUrl);
        http.createContext("/", exchange -> answer(backend, exchange));
        http.start();
        return new StubServer(http, baseUrl);
    }

    /** "http://127.0.0.1:PORT/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    private static void answer(Backend backend, HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object answer = backend.answer(request(exchange));
            if (answer instanceof Backend.Raw) {
                type = ((Backend.Raw) answer).type;
                out = ((Backend.Raw) answer).bytes;
            } else {
                out = json(answer);
            }
        } catch (Backend.ApiError e) {
            status = e.status;
            out = json(Backend.obj("code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = json(Backend.obj("code", "server_error", "message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Backend.Request request(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return new Backend.Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query,
                exchange.getRequestHeaders().getFirst("Authorization"),
                exchange.getRequestHeaders().getFirst("Content-Type"), Backend.readAll(exchange.getRequestBody()));
    }

    /** Every key is written, null ones too (an unbound phone or WeChat name is an explicit null). */
    private static byte[] json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }
}
