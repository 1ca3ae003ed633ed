/*
 * Holds one unit of queued work: the bytes to parse, the ResponseParser to notify and the queue
 * that owns the entry.
 */
package uk.co.obvetia.ravlib.download;

import uk.co.obvetia.ravlib.core.callbacks.ResponseParser;

public final class QueueEntry {

	final RequestQueue queue;
	public byte data[];
	public ResponseParser callback;

	public QueueEntry(RequestQueue queue, byte data[],
		ResponseParser callback) {
		this.queue = queue;
		this.data = data;
		this.callback = callback;
	}
}
