package uk.co.obvetia.ravlib.platform.downloader;

import android.os.AsyncTask;

import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

final class ParseTask extends AsyncTask
{
	final RequestProcessor processor;
	
	ParseTask(RequestProcessor processor)
	{
		this.processor = processor;
	}
	
	/**
	 * data[0] is the entry's data wrapped by RequestProcessor. A RuntimeException from parse is
	 * tracked, and a read error (-4) is returned in its place.
	 */
	private PlatformError parseInBackground( byte[]... data )
	{
		PlatformError result = null;

		try
		{
			result = processor.current.callback.parse(data[0]);
		}
		catch (RuntimeException e)
		{
			Tracker.logEventStub("RuntimeException!", "doInBackground" + e, "PlatformParseProcessor");
			result = new PlatformError(1, -4);
		}
		
		return result;
	}
	
	@Override
	protected final Object doInBackground( Object... params )
	{
		// The cast holds because process always passes a byte[][].
		return parseInBackground((byte[][])params);
	}
	
	@Override
	protected final void onPostExecute( Object result )
	{
		// AsyncTask runs this on the UI thread, after parsing has finished.
		processor.deliver((PlatformError)result);
	}
}
