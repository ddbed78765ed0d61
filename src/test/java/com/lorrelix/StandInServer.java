package com.lorrelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import com.lorrelix.api.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

/**
 * The stand-in server of stubs/server, compiled and started in-process on a free loopback port; as a
 * class rule it runs for the whole test class.
 */
public final class StandInServer extends ExternalResource {
    private HttpServer server;

    /** Starts the server and points ApiClient at it by its setting (the code's URLs unchanged). */
    public static HttpServer start() throws Exception {
        return start(Paths.get("stubs/server/data"));
    }

    /** The same, serving the tables of this data folder. */
    public static HttpServer start(Path data) throws Exception {
        Path classes = Files.createTempDirectory("stub-server");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.toString(), "stubs/server/StubServer.java"));
        HttpServer server;
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()})) {
            server = (HttpServer) loader.loadClass("StubServer").getMethod("start", int.class, Path.class)
                    .invoke(null, 0, data);
        }
        System.setProperty(ApiClient.SERVER_PROPERTY, url(server));
        return server;
    }

    /** Stops the server and clears ApiClient's setting. */
    public static void stop(HttpServer server) {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.stop(0);
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The running server's address, as http://127.0.0.1:port. */
    public String url() {
        return url(server);
    }

    /** Lets the main looper run until done holds, or about ten seconds have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Override
    protected void before() throws Throwable {
        server = start();
    }

    @Override
    protected void after() {
        stop(server);
    }
}
