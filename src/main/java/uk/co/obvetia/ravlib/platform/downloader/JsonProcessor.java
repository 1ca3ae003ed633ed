/*
 * Queued request whose parse step turns the response bytes into a JSONObject kept for getJson.
 * Malformed JSON clears it and returns a downloader read error; success returns null.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.download.QueuedRequest;

public class JsonProcessor extends QueuedRequest
{
	protected JSONObject json = null;

	public JsonProcessor(String address, EventListener listener)
	{
		super(address, listener);
	}

	@Override
	public PlatformError parse( byte[] data )
	{
		PlatformError result = null;

		try
		{
			// The bytes are decoded with the platform default charset.
			String dataStr = new String(data);
			json = new JSONObject(dataStr);
		}
		catch (JSONException e)
		{
			json = null;
			// downloader domain (1), unable to read response (-4)
			result = new PlatformError(1, -4);
		}
		
		return result;
	}
	
	public final JSONObject getJson()
	{
		// Null before any parse and after a failed one.
		return json;
	}
}
