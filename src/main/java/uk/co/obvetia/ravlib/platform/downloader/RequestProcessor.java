package uk.co.obvetia.ravlib.platform.downloader;

import uk.co.obvetia.ravlib.core.callbacks.ResultHandler;
import uk.co.obvetia.ravlib.download.QueueEntry;
import uk.co.obvetia.ravlib.download.RequestTask;

public final class RequestProcessor extends RequestTask
{
	public RequestProcessor(ResultHandler listener)
	{
		super(listener);
	}
	
	public final void process(QueueEntry request)
	{
		// Must be set before the task starts, because ParseTask reads the data and the callback
		// through current.
		this.current = request;

		ParseTask task = new ParseTask(this);
		// passed as byte[][] so the task receives the data as its params array
		task.execute(new byte[][]{current.data});
	}
}
