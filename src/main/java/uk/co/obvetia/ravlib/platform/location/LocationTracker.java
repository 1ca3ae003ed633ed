/*
 * Holds the state for following one location provider: the LocationManager, the last fix, the
 * callback, and flags for whether updates are registered, whether tracking is stopped and whether
 * it is waiting for the provider. TrackerListener reads and writes these package-private fields
 * directly, registering updates when the provider becomes enabled and forwarding each fix.
 */
package uk.co.obvetia.ravlib.platform.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public final class LocationTracker {

	/**
	 * One minute, used as the minimum update interval unless the tracker is stopped.
	 */
	private final int defaultInterval = 60 * 1000;
	private Context context;
	boolean stopped = false;
	boolean pendingProvider = false;
	boolean updatesRequested = false;
	LocationCallback callback;
	LocationManager locationManager;
	Location lastLocation;
	String provider;
	// in ms
	int interval;
	LocationListener listener = new TrackerListener(this);

	/**
	 * Initialises the class
	 * @param callback	where to notify the coordinates
	 * @param context	application context
	 * @param provider	the location provider
	 */
	public LocationTracker(LocationCallback callback, Context context, String provider) {
		super();
		this.context = context;
		this.callback = callback;
		this.provider = provider;
		this.interval = this.defaultInterval;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * stops the tracker
	 */
	public final void stop() {
		// Updates are removed only if they were registered; stopped stays set afterwards, and the
		// listener reads it.
		if (updatesRequested) {
			locationManager.removeUpdates(listener);
			updatesRequested = false;
		}
		this.pendingProvider = false;
		this.stopped = true;
	}

	/**
	 * returns the last known location of the provider
	 * @return the last know location 
	 */
	public final Location getLastLocation() {
		return locationManager.getLastKnownLocation(provider);
	}

}
