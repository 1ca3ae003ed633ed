/*
 * One download target. The response collects in an in-memory buffer, and the status, result and
 * headers are filled in by the download manager. The request reports to its EventListener through
 * cancel() (onFailed) or finish() (onFinished). setListener stores the DetachListener and then
 * calls complete(). By default complete() finishes at once; an override can defer finishing.
 * finish() dereferences listener, so setListener must come first.
 */
package uk.co.obvetia.ravlib.download;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import uk.co.obvetia.ravlib.core.callbacks.DetachListener;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public class Request {

	private static final String TAG = Request.class.getName();
	private int statusCode;
	private boolean cached;
	public String url;
	DetachListener listener;
	private EventListener callback;
	private ByteArrayOutputStream buffer;
	private Vector requestHeaders;
	private Vector headers;
	PlatformError result;
	private int timeout;

	public Request(String url, EventListener callback) {
		cached = false;
		listener = null;
		buffer = null;
		requestHeaders = new Vector();
		headers = new Vector();
		timeout = 30000;
		Logger.info(TAG, "url=" + url);
		this.url = url;
		this.callback = callback;
	}

	/**
	 * Leaves url null, so getUrl() returns null for requests built this way.
	 */
	public Request(EventListener callback) {
		cached = false;
		listener = null;
		buffer = null;
		requestHeaders = new Vector();
		headers = new Vector();
		timeout = 30000;
		this.callback = callback;
	}

	/**
	 * The three static defaults supply the agent, method code and body that DownloadManager uses:
	 * null, 1 and null.
	 */
	public static String getDefaultAgent() {
		return null;
	}

	public static int getDefaultMethod() {
		return 1;
	}

	public static byte[] getDefaultBody() {
		return null;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Replaces the stored reference; the vector is not copied.
	 */
	public final void setRequestHeaders(Vector requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	/**
	 * The listener is assigned before complete() runs because the default complete() path calls
	 * finish(), which needs it.
	 */
	public final void setListener(DetachListener listener) {
		this.listener = listener;
		complete();
	}

	/**
	 * Does nothing when there is no callback.
	 */
	protected final void cancel() {
		if (callback != null) {
			callback.onFailed(this);
		}
	}

	/**
	 * Notifies onFinished, then removes itself through listener; throws NullPointerException if
	 * listener is unset.
	 */
	protected final void finish() {
		if (callback != null) {
			callback.onFinished(this);
		}
		listener.onRemoved(this);
	}

	public final void setResult(PlatformError result) {
		this.result = result;
	}

	public final Vector getHeaders() {
		return headers;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isCached() {
		return cached;
	}

	public final PlatformError getResult() {
		return result;
	}

	/**
	 * Returns a fresh copy of the buffered bytes, or null if getOutputStream() was never called.
	 */
	public final byte[] getBytes() {
		return buffer != null ? buffer.toByteArray() : null;
	}

	/**
	 * The buffer is created on the first call and reused afterwards, so writes from several
	 * callers accumulate in one buffer.
	 */
	public final OutputStream getOutputStream() {
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		return buffer;
	}

	public void complete() {
		finish();
	}

	/**
	 * Public entry to cancel(), used by the download manager on failure.
	 */
	public final void abort() {
		cancel();
	}
}
