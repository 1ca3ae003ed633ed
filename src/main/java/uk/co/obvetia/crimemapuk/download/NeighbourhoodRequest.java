/*
 * Plain JSON download that carries the stage, the request id and the caller's extra value, so the
 * manager can route the response when it finishes.
 */
package uk.co.obvetia.crimemapuk.download;

import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.platform.downloader.JsonProcessor;

public final class NeighbourhoodRequest extends JsonProcessor {

    private int extra;
    private int requestId;
    /**
     * 2 means the location lookup and 3 the detail fetch; the manager ignores any other value.
     */
    private int stage;

    public NeighbourhoodRequest(String url, int extra, int stage, EventListener listener, int requestId) {
        super(url, listener);

        this.extra = extra;
        this.stage = stage;
        this.requestId = requestId;
    }

    public final int getRequestId() {
        return requestId;
    }

    public final int getExtra() {
        return extra;
    }

    public final int getStage() {
        return stage;
    }
}
