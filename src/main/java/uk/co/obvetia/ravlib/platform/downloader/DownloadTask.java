/*
 * Runs the owner's doRequest on a background thread, then on the main thread calls owner.finish
 * for any 2xx status and owner.fail otherwise, including a null status.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import android.os.AsyncTask;

import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

final class DownloadTask extends AsyncTask {
	final PlatformDownloader	owner;

	DownloadTask (PlatformDownloader owner) {
		this.owner = owner;
	}

	private Integer requestInBackground () {
		Integer value = null;
		try {
			value =
					Integer.valueOf (owner.doRequest ());
		} catch (RuntimeException e) {
			// A RuntimeException thrown by doRequest is only logged, so value stays null and
			// onPostExecute reports failure.
			Tracker.logKeyValue ("RavPlatformDownloader", "doInBackground " + e);
		}

		return value;
	}

	@Override
	protected final Object doInBackground (final Object[] params) {
		return requestInBackground ();
	}

	@Override
	protected final void onPostExecute (final Object result) {
		Integer statusObj = ( Integer ) result;
		if (null != statusObj) {
			// Integer division keeps the hundreds digit: 200 through 299 give 2 and finish, while
			// 304 gives 3 and fails.
			if (statusObj.intValue () / 100 == 2) {
				owner.finish ();
			} else {
				owner.fail (statusObj);
			}
		} else {
			owner.fail (statusObj);
		}
	}
}
