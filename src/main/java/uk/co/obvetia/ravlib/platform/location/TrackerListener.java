/*
 * Receives LocationManager events for one LocationTracker and acts on that tracker's fields
 * directly. Each fix is stored and passed to the callback. Enabling the provider registers updates
 * once, but only if the tracker was waiting for it.
 */
package uk.co.obvetia.ravlib.platform.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

// forwards location events to the owning tracker
final class TrackerListener implements LocationListener {

	final LocationTracker tracker;

	TrackerListener(LocationTracker tracker) {
		super();
		this.tracker = tracker;
	}

	public final void onLocationChanged(Location location) {
		// A fix arriving after stop unregisters the listener, but the location is still stored and
		// reported.
		if (tracker.stopped) {
			tracker.stop();
		}
		tracker.lastLocation = location;
		tracker.callback.onCoordinates(location.getLatitude(), location.getLongitude());
	}

	public final void onProviderDisabled(String provider) {
		if (tracker.pendingProvider) {
			new PlatformError(2, -1);
		}
	}

	public final void onProviderEnabled(String provider) {
		if (tracker.pendingProvider) {
			// request updates again now that the provider is available
			tracker.pendingProvider = false;
			// Checks the tracker's own provider rather than the argument. If that provider is
			// still off, pendingProvider is set again so that a later enable retries.
			if (tracker.locationManager.isProviderEnabled(tracker.provider)) {
				if (!tracker.updatesRequested) {
					// A stopped tracker asks for a zero minimum time, and any other tracker uses
					// interval; no minimum distance is set.
					tracker.locationManager.requestLocationUpdates(tracker.provider, tracker.stopped ? 0L : tracker.interval, 0.0F, tracker.listener);
					tracker.updatesRequested = true;
				}
			} else {
				new PlatformError(2, -1);
				tracker.pendingProvider = true;
			}
		}
	}

	public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
