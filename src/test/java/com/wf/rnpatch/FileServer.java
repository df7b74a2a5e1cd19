/*
 * Stands in for the update server in the tests: it binds a free loopback port, answers one context
 * path with fixed bytes, and records each Range header, so a test can check how a client split a
 * download.
 */
package com.wf.rnpatch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Serves one file on 127.0.0.1, whole (200) or by "Range: bytes=a-b" (206). */
public class FileServer implements AutoCloseable {
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FileServer(final String path, final byte[] content) throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back from the bound
        // address; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context matches its path as a prefix, so another path such as "/missing.apk" gets the
        // server's own 404.
        server.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            byte[] body = content;
            int status = 200;
            if (range != null) {
                ranges.add(range);
                String[] bounds = range.substring("bytes=".length()).split("-");
                // The end bound is inclusive, hence the + 1: "bytes=20000-30000" on 30001 bytes
                // returns the last 10001 bytes.
                body = Arrays.copyOfRange(content, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]) + 1);
                status = 206;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (IOException ignored) {
                // the client read the headers alone
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Delay 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
