/*
 * Pairs each Request with the BaseRequest connection started for it, kept at the same index in two
 * Vectors. start() opens a PlatformDownloader that writes into the request's buffer and reports
 * back here. onFinished copies the status and headers across and hands the request on through
 * setListener, which runs its complete(). onFailed aborts the request and drops the pair.
 * onRemoved drops the pair once the request detaches.
 */
package uk.co.obvetia.ravlib.download;

import java.io.OutputStream;
import java.util.Vector;

import uk.co.obvetia.ravlib.core.callbacks.DetachListener;
import uk.co.obvetia.ravlib.core.callbacks.ResponseListener;
import uk.co.obvetia.ravlib.platform.downloader.PlatformDownloader;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public final class DownloadManager
	implements ResponseListener, DetachListener {

	private static DownloadManager instance = null;
	/**
	 * Must stay index-aligned with activeRequests: element i of each belongs to the same transfer.
	 */
	Vector activeConnections;
	Vector activeRequests;

	public DownloadManager() {
		activeConnections = new Vector();
		activeRequests = new Vector();
	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Finds the request's index and removes that slot from both vectors; an unknown request is
	 * ignored.
	 */
	private void remove(Request downloadable) {
		int index = activeRequests.indexOf(downloadable);
		if (index != -1) {
			activeConnections.removeElementAt(index);
			activeRequests.removeElementAt(index);
		}
	}

	/**
	 * The connection must have come from start(), or the lookup index is -1 and elementAt throws.
	 * On success the pair stays registered until the request calls onRemoved.
	 */
	@Override
	public final void onFinished(BaseRequest connection) {
		// Any 2xx status counts as success, e.g. 204 / 100 == 2; all others go through onFailed
		// as errors.
		if (connection.getStatusCode() / 100 == 2) {
			int index = activeConnections.indexOf(connection);
			Request request = (Request)activeRequests.elementAt(index);
			request.setStatusCode(connection.getStatusCode());
			request.setRequestHeaders(connection.getExtraHeaders());
			Request.getDefaultAgent();
			request.setListener(this);
		} else {
			onFailed(connection, new PlatformError(1, connection
				.getStatusCode()));
		}
	}

	@Override
	public final void onFailed(BaseRequest connection, PlatformError error) {
		int index = activeConnections.indexOf(connection);
		Request request = (Request)activeRequests.elementAt(index);
		request.setStatusCode(connection.getStatusCode());
		request.setResult(error);
		request.abort();
		remove(request);
	}

	/**
	 * The connection is registered before process() so that a callback fired synchronously inside
	 * process() can find it by index.
	 */
	public final void start(Request request) {
		OutputStream output = request.getOutputStream();
		if (output == null) {
			request.cancel();
			request.setResult(new PlatformError(1,
				-5));
			request.abort();
		} else {
			BaseRequest connection =
				new PlatformDownloader(request.getUrl(),
				Request.getDefaultMethod(),
				output, this, request
				.isCached());
			connection.addHeaders(request.getHeaders());
			connection
				.setBody(Request.getDefaultBody());
			activeConnections.addElement(connection);
			activeRequests.addElement(request);
			connection.process();
		}
	}

	@Override
	public final void onRemoved(Request request) {
		remove(request);
	}
}
