/*
 * Runs the JDK's HttpServer on the loopback address with a port the system picks. Tests register
 * bodies by path with serve, build URLs with url, and stop the server with close, which
 * try-with-resources can call.
 */
package com.weltato.viettv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Serves the pages a test puts here from 127.0.0.1; any other path answers 404. */
public class LocalServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * The map is concurrent because the handler reads it on the server's threads while the test
     * thread writes to it.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        // Port 0 asks the system for a free port, and url reads the chosen port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body. This covers a 404 and also a page
            // served as an empty string, which answers 200 with no body.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Serves page at path and returns its URL. */
    public String serve(String path, String page) {
        pages.put(path, page);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
