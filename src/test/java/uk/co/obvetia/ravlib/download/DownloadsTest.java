/*
 * Runs the download layer against local HTTP and HTTPS servers and checks how requests end.
 * Requests go either through the DownloadManager singleton or straight through PlatformDownloader.
 * Both report to a listener, and the tests poll with waitFor until the listener records an end.
 * Other tests cover the error code fail gives each HTTP status, the order in which RequestQueue
 * parses and delivers entries, and which log levels Logger writes.
 */
package uk.co.obvetia.ravlib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.core.callbacks.ResponseListener;
import uk.co.obvetia.ravlib.core.callbacks.ResponseParser;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.downloader.JsonProcessor;
import uk.co.obvetia.ravlib.platform.downloader.PlatformDownloader;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public class DownloadsTest extends AppTestBase {

    /** Records how a request ended. */
    private static final class Outcome implements EventListener {
        /**
         * Set by whichever callback fires; download waits until one of the two is non-null, and
         * the other one stays null.
         */
        Request finished;
        Request failed;

        @Override
        public void onFinished(Request request) {
            finished = request;
        }

        @Override
        public void onFailed(Request request) {
            failed = request;
        }
    }

    /**
     * Starts the request through the shared DownloadManager and blocks until it finishes or fails.
     * The Outcome passed here must be the request's own listener, or the wait never ends.
     */
    private static Outcome download(Request request, Outcome outcome) {
        DownloadManager.getInstance().start(request);
        waitFor(() -> outcome.finished != null || outcome.failed != null);
        return outcome;
    }

    /** Records how a downloader ended. */
    private static final class Ended implements ResponseListener {
        /**
         * volatile, so that a write made by a callback on another thread is seen by the test
         * thread polling in waitFor.
         */
        volatile BaseRequest requested;
        volatile PlatformError error;

        @Override
        public void onFinished(BaseRequest item) {
            requested = item;
        }

        @Override
        public void onFailed(BaseRequest item, PlatformError error) {
            this.error = error;
        }
    }

    /** An https server on 127.0.0.1 whose new self-signed certificate is kept in keyStore. */
    private static HttpsServer tlsServer(File keyStore, HttpHandler handler) throws Exception {
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2")
                .inheritIO().start();
        // A non-zero exit means no usable key store was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents its own certificate and asks for
        // none from the client.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        return serve(httpsServer, handler);
    }

    @Test
    public void httpsNeedsATrustedCertificateAndIsNotRedirectedToHttp() throws Exception {
        AtomicInteger plainHits = new AtomicInteger();
        HttpServer plain = statusServer(200, "plain".getBytes(), plainHits);
        File keyStore = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
        // The HTTPS server answers every request with a 302 that points at the plain HTTP server.
        HttpsServer tls = tlsServer(keyStore, exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + plain.getAddress().getPort() + "/");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        String url = "https://127.0.0.1:" + tls.getAddress().getPort() + "/";
        try {
            Outcome outcome = new Outcome();
            // The self-signed certificate is not yet trusted, so the download fails with -2 and
            // never finishes.
            download(new Request(url, outcome), outcome);
            assertNull(outcome.finished);
            assertEquals(-2, outcome.failed.getResult().errorCode);

            // Trusting the generated store lets the handshake succeed. The 302 to plain HTTP is
            // then not followed: the download fails with -255 and the plain server counts no hits.
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            outcome = new Outcome();
            download(new Request(url, outcome), outcome);
            assertEquals(-255, outcome.failed.getResult().errorCode);
            assertEquals(0, plainHits.get());
        } finally {
            // The trust store properties apply to the whole process, so they are cleared even when
            // an assertion fails.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            tls.stop(0);
            plain.stop(0);
        }
    }

    @Test
    public void postWithoutBodyIsSentAndRelativeRedirectIsRead() throws Exception {
        List<String> methods = Collections.synchronizedList(new ArrayList<String>());
        // Records each method, then answers POST with 200 and any other method with a 308 to the
        // relative path /moved. Every answer carries the 5-byte body "moved".
        HttpServer httpServer = serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), exchange -> {
            methods.add(exchange.getRequestMethod());
            exchange.getResponseHeaders().add("Location", "/moved");
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 308, 5);
            exchange.getResponseBody().write("moved".getBytes());
            exchange.close();
        });
        String url = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/a";
        try {
            Ended post = new Ended();
            // In mode 2 the downloader sends a POST with no body, and the server sees exactly one
            // request, a POST.
            new PlatformDownloader(url, 2, new ByteArrayOutputStream(), post, false).process();
            waitFor(() -> post.requested != null || post.error != null);
            assertEquals(200, post.requested.getStatusCode());
            assertEquals(Arrays.asList("POST"), methods);

            Ended redirected = new Ended();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // In mode 1 every answer is a 308; the request ends in an error, and the stream holds
            // the body "moved" exactly once.
            new PlatformDownloader(url, 1, body, redirected, false).process();
            waitFor(() -> redirected.error != null);
            assertEquals("moved", body.toString());
        } finally {
            httpServer.stop(0);
        }
    }

    @Test
    public void serverErrorUnparsedAnswerAndOfflineEndInFailure() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // A 500 answer fails with -255, and the hit count of 2 shows the request was sent twice
        // before failing.
        HttpServer broken = statusServer(500, "broken".getBytes(), hits);
        Outcome outcome = new Outcome();
        download(new Request("http://127.0.0.1:" + broken.getAddress().getPort() + "/a", outcome), outcome);
        broken.stop(0);
        assertEquals(-255, outcome.failed.getResult().errorCode);
        assertEquals(2, hits.get());

        // The same counter is passed on here but is not checked again.
        HttpServer notJson = statusServer(200, "not json".getBytes(), hits);
        outcome = new Outcome();
        // A 200 whose body is not JSON fails in JsonProcessor with -4, and no request is left in
        // activeRequests afterwards.
        download(new JsonProcessor("http://127.0.0.1:" + notJson.getAddress().getPort() + "/a", outcome), outcome);
        notJson.stop(0);
        assertEquals(-4, outcome.failed.getResult().errorCode);
        assertTrue(DownloadManager.getInstance().activeRequests.isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline. The request then fails with the
        // localised "No internet connection." message and never finishes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        outcome = new Outcome();
        JsonProcessor offline = new JsonProcessor("http://policeapi2.rkh.co.uk/api/crimes-street-dates", outcome);
        download(offline, outcome);
        assertEquals("No internet connection.", outcome.failed.getResult().localisedError);
        assertNull(outcome.finished);
    }

    @Test
    public void failMapsHttpStatusToError() {
        // statuses and errors are parallel arrays: 404 gives -6, 304 gives -10, and both 500 and a
        // null status give -255.
        Integer[] statuses = { 404, 304, 500, null };
        int[] errors = { -6, -10, -255, -255 };
        for (int i = 0; i < statuses.length; i++) {
            PlatformError[] seen = new PlatformError[1];
            // process is left empty so nothing is downloaded and only fail is exercised. The error
            // is caught in seen, a one-element array, because the inner class can write to an
            // array but not to a plain local variable.
            BaseRequest request = new BaseRequest("http://example", 1, null, new ResponseListener() {
                @Override
                public void onFinished(BaseRequest item) {
                }

                @Override
                public void onFailed(BaseRequest item, PlatformError error) {
                    seen[0] = error;
                }
            }, false) {
                @Override
                public void process() {
                }
            };
            request.fail(statuses[i]);
            assertEquals("status " + statuses[i], errors[i], seen[0].errorCode);
        }
    }

    @Test
    public void queueParsesOneEntryAtATimeInOrder() {
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Three entries are queued back to back, and the first parse sleeps for 100 ms.
        for (int i = 1; i <= 3; i++) {
            String name = String.valueOf(i);
            RequestQueue.getInstance().enqueue(name.getBytes(), new ResponseParser() {
                @Override
                public PlatformError parse(byte[] data) {
                    events.add("parse " + new String(data));
                    try {
                        Thread.sleep(name.equals("1") ? 100 : 0);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return null;
                }

                @Override
                public void deliver(ResponseParser parser, PlatformError error) {
                    events.add("deliver " + name);
                }
            });
        }
        waitFor(() -> events.size() == 6);
        // If entries were parsed in parallel, entry 2 would be parsed during entry 1's sleep. This
        // order shows each entry is parsed and delivered before the next one is parsed.
        assertEquals(Arrays.asList("parse 1", "deliver 1", "parse 2", "deliver 2", "parse 3", "deliver 3"), events);
    }

    @Test
    public void loggerWritesUpToConfiguredLevel() {
        Logger.info("Downloads", "written");
        Logger.debug("Downloads", "left out");
        // Logger adds a prefix to the tag, so "Downloads" is logged under "Rav[Downloads]".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Rav[Downloads]");
        // Only the info line is present, because debug is below the level Logger writes.
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("written", logs.get(0).msg);
        assertFalse(logs.get(0).msg.contains("left out"));
    }
}
