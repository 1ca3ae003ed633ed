/*
 * Background thread that asks a LocationTracker for the last known location from the network
 * provider. When one exists, it passes it as a LatLng to NeighbourhoodActivity's static
 * controller. With no known location it only logs.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import uk.co.obvetia.crimemapuk.CrimeMapApplication;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.location.LocationTracker;

/**
 * Thread to get the last location
 */
final class LastLocationThread extends Thread {

    final NeighbourhoodActivity activity;

    /**
     * Constructor
     *
     * @param act the NeighbourhoodActivity I am running for
     */
    LastLocationThread(NeighbourhoodActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        Location loc = new LocationTracker(activity, CrimeMapApplication.getInstance(), LocationManager.NETWORK_PROVIDER).getLastLocation();

        if (loc != null) {
            Logger.info("NeighbourhoodActivity", "last location at lat[" + loc.getLatitude() + "] long[" + loc.getLongitude() + "]");
            LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
            // controller is static on NeighbourhoodActivity, so the position goes to it and not to
            // the activity instance held here. That instance is only passed to the tracker.
            NeighbourhoodActivity.controller.setLocation(position);
        } else {
            Logger.info("NeighbourhoodActivity", "No last known position");
        }
    }
}
