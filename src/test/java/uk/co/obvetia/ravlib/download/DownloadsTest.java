package uk.co.obvetia.ravlib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.core.callbacks.ResponseListener;
import uk.co.obvetia.ravlib.core.callbacks.ResponseParser;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.downloader.JsonProcessor;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public class DownloadsTest extends AppTestBase {

    /** Records how a request ended. */
    private static final class Outcome implements EventListener {
        Request attached;
        Request detached;

        @Override
        public void onAttach(Request request) {
            attached = request;
        }

        @Override
        public void onDetach(Request request) {
            detached = request;
        }
    }

    private static Outcome download(Request request, Outcome outcome) {
        DownloadManager.getInstance().start(request);
        waitFor(() -> outcome.attached != null || outcome.detached != null);
        return outcome;
    }

    @Test
    public void serverErrorAndOfflineEndInFailure() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer broken = statusServer(500, "broken".getBytes(), hits);
        Outcome outcome = new Outcome();
        download(new Request("http://127.0.0.1:" + broken.getAddress().getPort() + "/a", outcome), outcome);
        broken.stop(0);
        assertEquals(-255, outcome.detached.getResult().errorCode);
        assertEquals(2, hits.get());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        outcome = new Outcome();
        JsonProcessor offline = new JsonProcessor("http://policeapi2.rkh.co.uk/api/crimes-street-dates", outcome);
        download(offline, outcome);
        assertEquals("No internet connection.", outcome.detached.getResult().localisedError);
        assertNull(outcome.attached);
    }

    @Test
    public void failMapsHttpStatusToError() {
        Integer[] statuses = { 404, 304, 500, null };
        int[] errors = { -6, -10, -255, -255 };
        for (int i = 0; i < statuses.length; i++) {
            PlatformError[] seen = new PlatformError[1];
            BaseRequest request = new BaseRequest("http://example", 1, null, new ResponseListener() {
                @Override
                public void onRequested(BaseRequest item) {
                }

                @Override
                public void onCompleted(BaseRequest item, PlatformError error) {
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
        assertEquals(Arrays.asList("parse 1", "deliver 1", "parse 2", "deliver 2", "parse 3", "deliver 3"), events);
    }

    @Test
    public void loggerWritesUpToConfiguredLevel() {
        Logger.info("Downloads", "written");
        Logger.debug("Downloads", "left out");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Rav[Downloads]");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("written", logs.get(0).msg);
        assertFalse(logs.get(0).msg.contains("left out"));
    }
}
