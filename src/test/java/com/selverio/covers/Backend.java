/*
 * A JUnit rule that starts a BackendServer on a free port before each test, sends the JVM's HTTP
 * traffic to it through the proxy properties, and stops it afterwards. answering starts a
 * one-reply server for cases the data directory can't produce. await pumps the Robolectric main
 * looper so that queued callbacks run while a test waits on them.
 */
package com.selverio.covers;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and points the app's hosts at it through the JVM proxy setting, as
 * the README's start does.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system choose a free port, and server.port() reports the chosen one,
        // which is why pointAt runs after start.
        server = BackendServer.start(new File("stubs/backend/data"), 0);
        pointAt(server.port());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void pointAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Emptied so that no host is exempt from the proxy, including local addresses.
        System.setProperty("http.nonProxyHosts", "");
    }

    /** A server that answers every request with this JSON, for replies the backend never gives. */
    public static HttpServer answering(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the reply carries a fixed Content-Length rather
            // than being chunked.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Every later HTTP request in the JVM now goes to this server until pointAt is called
        // again. The caller must stop the server.
        pointAt(server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each pass, so a condition that never holds fails the test after about
            // ten seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the server and network threads make progress between looper
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
