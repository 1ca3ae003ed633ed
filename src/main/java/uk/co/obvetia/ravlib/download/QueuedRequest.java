package uk.co.obvetia.ravlib.download;

import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.core.callbacks.CallbackMarker;
import uk.co.obvetia.ravlib.core.callbacks.ResponseParser;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public abstract class QueuedRequest extends Request
	implements ResponseParser, CallbackMarker {

	CallbackMarker queue;

	public QueuedRequest(String url, EventListener callback) {
		super(url, callback);
		queue = null;
	}

	/**
	 * A null error means success and runs finish(); otherwise the error is stored, cancel()
	 * notifies the callback and the listener removes the request.
	 */
	@Override
	public final void deliver(ResponseParser parser,
		PlatformError error) {
		if (error == null) {
			finish();
		} else {
			result = error;
			cancel();
			listener.onRemoved(this);
		}
	}

	/**
	 * Defers finish() by handing the buffered bytes to the shared RequestQueue; getBytes may
	 * return null.
	 */
	@Override
	public final void complete() {
		queue = this;
		RequestQueue.getInstance().enqueue(getBytes(), this);
	}
}
