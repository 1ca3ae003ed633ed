/*
 * Runs queued entries one at a time in arrival order. enqueue() dispatches at once when nothing is
 * running and otherwise appends to pending. Each RequestProcessor reports back through handle(),
 * which removes the finished entry and starts the oldest pending one.
 */
package uk.co.obvetia.ravlib.download;

import java.util.Vector;

import uk.co.obvetia.ravlib.core.callbacks.ResponseParser;
import uk.co.obvetia.ravlib.core.callbacks.ResultHandler;
import uk.co.obvetia.ravlib.platform.downloader.RequestProcessor;

public final class RequestQueue implements ResultHandler {

	private static RequestQueue instance = null;
	private Vector pending;
	private Vector running;

	public RequestQueue() {
		pending = new Vector();
		running = new Vector();
	}

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * The entry joins running before processing starts, so a handle() call made synchronously
	 * during process() can find and remove it.
	 */
	private void dispatch(QueueEntry queueEntry) {
		running.addElement(queueEntry);
		(new RequestProcessor(this)).process(queueEntry);
	}

	private boolean isIdle() {
		return running.size() <= 0;
	}

	/**
	 * A call for an entry that is not in running removes nothing but can still start the next
	 * entry.
	 */
	@Override
	public final void handle(QueueEntry request) {

		// Starts the next pending entry once nothing is running
		synchronized (this) {
			running.removeElement(request);
			if (pending.size() > 0 && isIdle()) {
				QueueEntry next =
					(QueueEntry)pending.elementAt(0);
				pending.removeElement(next);
				dispatch(next);
			}
		}
	}

	public final void enqueue(byte data[], ResponseParser callback) {

		synchronized (this) {
			QueueEntry request = new QueueEntry(this, data,
				callback);
			if (isIdle()) {
				dispatch(request);
			} else {
				pending.addElement(request);
			}
		}
	}
}
