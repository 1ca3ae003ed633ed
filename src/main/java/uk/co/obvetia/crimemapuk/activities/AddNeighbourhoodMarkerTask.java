package uk.co.obvetia.crimemapuk.activities;

import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import uk.co.obvetia.crimemapuk.R;

/**
 * Class to add the neighbourhood marker to the map
 */
final class AddNeighbourhoodMarkerTask implements Runnable {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the crimeMapActivity I am running for
     */
    AddNeighbourhoodMarkerTask(CrimeMapActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        try {
            // clearMarkers runs first, and then only the neighbourhood marker is added.
            activity.clearMarkers();
            activity.downloadSpinner.setVisibility(View.INVISIBLE);
            // The snippet is the neighbourhood's hashCode, which CrimeInfoWindowAdapter compares
            // against to tell this marker apart from crime markers. If selectedNeighbourhood is
            // null, the exception is caught and no marker is added.
            activity.markers.add(activity.map.addMarker(new MarkerOptions()
                    .position(new LatLng(activity.selectedNeighbourhood.latitude, activity.selectedNeighbourhood.longitude))
                    .title(activity.selectedNeighbourhood.displaySlug())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_hood))
                    .snippet(activity.selectedNeighbourhood.hashCode() + "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
