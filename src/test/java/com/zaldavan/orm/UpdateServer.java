/*
 * Starts serving in its constructor, on a loopback port the system picks. Both handlers run on the
 * server's own threads, which is why lastForm is volatile for the test thread that reads it. The
 * update answer is rebuilt from the JSON file on every request, so a test can change that file
 * between calls.
 */
package com.zaldavan.orm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The update service for the framework's tests, on 127.0.0.1 and a free port: RLConst.checkUpdate answers the
 * latest version from stubs/server/data/orm-update.json (a relative url made absolute), download/* serves a file
 * of 64 KB after 0.2 s. The last form posted is kept.
 */
class UpdateServer {
    final HttpServer server;
    final String root;
    volatile String lastForm;

    UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/sword/x/version/checkUpdate", ex -> {
            // The body is read before the file, so the form is kept even when building the answer
            // fails.
            lastForm = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JSONObject answer = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/orm-update.json")), StandardCharsets.UTF_8));
                JSONObject data = answer.getJSONObject("data");
                // A relative url such as download/a.apk becomes root followed by it; a url that
                // already holds :// is left as it is.
                if (!data.getString("url").contains("://")) data.put("url", root + data.getString("url"));
                send(ex, answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure here, such as a missing file or no data.url, still answers 200, with
                // status 9999 and the exception text.
                send(ex, ("{\"status\":\"9999\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/download/", ex -> {
            try {
                // An interrupt only ends the wait early; the body is still sent.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            send(ex, new byte[64 * 1024]);
        });
        server.start();
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
