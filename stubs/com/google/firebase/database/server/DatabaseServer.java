// A stand-in for the Firebase Realtime Database server, written for this project: it holds one
// JSON document per database and answers the REST form's reads, GET /<database>/<path>.json, with
// the subtree at that path (null where there is none). It listens on 127.0.0.1 only.
package com.google.firebase.database.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseServer {
    private final Map<String, JsonElement> documents = new ConcurrentHashMap<>();
    private final HttpServer http;

    private DatabaseServer(HttpServer http) {
        this.http = http;
    }

    public static DatabaseServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final DatabaseServer server = new DatabaseServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.answer(exchange);
            }
        });
        http.start();
        return server;
    }

    // Sets or replaces the whole document of a database.
    public void put(String database, String json) {
        documents.put(database, JsonParser.parseString(json));
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only GET is answered here, unlike the Realtime Database REST API, which also takes PUT,
        // PATCH, POST and DELETE.
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":\"only GET is served\"}");
        } else if (!path.endsWith(".json")) {
            send(exchange, 404, "{\"error\":\"not a .json path\"}");
        } else {
            String[] segments = path.substring(0, path.length() - ".json".length()).split("/");
            // segments[0] is the empty string before the leading slash, segments[1] the database
            JsonElement node = segments.length > 1 ? documents.get(segments[1]) : null;
            if (node == null) {
                send(exchange, 404, "{\"error\":\"no such database\"}");
                return;
            }
            for (int i = 2; i < segments.length && node != null; i++) {
                node = child(node, segments[i]);
            }
            send(exchange, 200, node == null ? "null" : node.toString());
        }
    }

    private static JsonElement child(JsonElement node, String key) {
        if (key.isEmpty()) {
            return node;
        }
        if (node.isJsonObject()) {
            return node.getAsJsonObject().get(key);
        }
        if (node.isJsonArray() && key.matches("\\d{1,9}")) {
            int index = Integer.parseInt(key);
            return index < node.getAsJsonArray().size() ? node.getAsJsonArray().get(index) : null;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
