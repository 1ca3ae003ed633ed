/*
 * Base of the app's Robolectric tests. One police data server runs per test class, and
 * http.proxyHost and http.proxyPort send the app's HTTP traffic to it. Before each test, the
 * static singletons the app keeps are cleared, so every test starts with fresh loaders and
 * managers. waitFor pumps the main looper while downloads finish on other threads. statusServer
 * and serve build small servers that answer everything alike for failure cases, and proxyTo
 * redirects traffic to them.
 */
package uk.co.obvetia.crimemapuk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PoliceDataServer;
import uk.co.obvetia.crimemapuk.data.CrimeDataLoader;
import uk.co.obvetia.crimemapuk.data.NeighbourhoodController;
import uk.co.obvetia.crimemapuk.download.CrimeDownloadManager;
import uk.co.obvetia.ravlib.download.DownloadManager;
import uk.co.obvetia.ravlib.download.RequestQueue;

/**
 * Runs under Robolectric against the police data stand-in, which the JVM's proxy settings point
 * at; the app's singletons start afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static PoliceDataServer server;

    @BeforeClass
    public static void startServer() {
        server = PoliceDataServer.start();
        proxyTo(server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Before
    public void resetSingletons() throws Exception {
        // Reapplied before every test, because an earlier test may have pointed the proxy at its
        // own server.
        proxyTo(server.port());
        // The fields are cleared by reflection because they are private. The next getInstance then
        // builds a fresh object; for example, a new CrimeDataLoader registers with the new
        // LocalBroadcastManager.
        setStatic(CrimeDownloadManager.class, "instance", null);
        setStatic(CrimeDataLoader.class, "instance", null);
        // lastPosition is static, so without this it would keep the previous test's position.
        setStatic(CrimeDataLoader.class, "lastPosition", null);
        NeighbourhoodController.instance = null;
        setStatic(DownloadManager.class, "instance", null);
        setStatic(RequestQueue.class, "instance", null);
        // Clearing the support library's private singleton drops the receivers registered in
        // earlier tests.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, while downloads go on in the background.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 second limit; fail throws an AssertionError, which ends the loop.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idle runs before each check, so results posted from download threads are applied
            // first; after each miss the loop sleeps 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A server on 127.0.0.1 that answers every request with the given status and body, counting
     * them.
     */
    protected static HttpServer statusServer(int status, byte[] body, AtomicInteger hits) throws IOException {
        // Port 0 lets the system pick a free port, which callers read through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        return serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), exchange -> {
            hits.incrementAndGet();
            // Every path and method gets the same status and body, with the content length set to
            // the body's length.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Starts the server with the handler answering every path.
     */
    protected static <S extends HttpServer> S serve(S httpServer, HttpHandler handler) {
        // The root context matches every request path.
        httpServer.createContext("/", handler);
        httpServer.start();
        return httpServer;
    }
}
