/*
 * Base for workers that process a QueueEntry. deliver() passes the outcome to the entry's parser
 * and then tells the ResultHandler, so the queue can start its next entry. current must be set
 * before deliver() is called.
 */
package uk.co.obvetia.ravlib.download;

import uk.co.obvetia.ravlib.core.callbacks.ResultHandler;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public abstract class RequestTask {

	public QueueEntry current;
	protected ResultHandler listener;

	public RequestTask(ResultHandler listener) {
		current = null;
		this.listener = listener;
	}

	public final void deliver(PlatformError error) {
		current.callback.deliver(current.callback, error);
		listener.handle(current);
	}
}
