/*
 * Parses the month-list download, an array of objects that each carry a date string, into an array
 * the manager sends to listeners through onMonthsLoaded.
 */
package uk.co.obvetia.crimemapuk.download;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.platform.downloader.JsonProcessor;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public final class DatesRequest extends JsonProcessor {

	private String[] dates;

	public DatesRequest(String url, EventListener listener) {
		super(url, listener);
	}

	@Override
	public final PlatformError parse(byte[] data) {
		PlatformError result = null;

		try {
			// Decodes using the platform default charset.
			final String json = new String(data);
			
			JSONArray ar = new JSONArray(json);
			dates = new String[ar.length()];
			for(int i = 0; i < ar.length(); i++)
			{
				dates[i] = ar.getJSONObject(i).getString("date");
			}
		} catch (JSONException e) {
			// A malformed array, or an element without date, clears the inherited json field and
			// returns PlatformError(1, -4). In that case dates may be left partly filled.
			json = null;
			result = new PlatformError(1, -4);
		}

		return result;
	}

	public final String[] getDates() {
		return dates;
	}

}
