/*
 * Fetches the neighbourhood at a position through CrimeDownloadManager and forwards each answer to
 * a MarkerClickListener, keeping only the last one in neighbourhood. The static instance and both
 * public fields are assigned from outside, so listener must be set before loadNeighbourhood for an
 * answer to reach anyone. Crime and month results are ignored.
 */
package uk.co.obvetia.crimemapuk.data;

import com.google.android.gms.maps.model.LatLng;

import uk.co.obvetia.crimemapuk.download.CrimeDownloadManager;
import uk.co.obvetia.crimemapuk.listeners.MarkerClickListener;
import uk.co.obvetia.crimemapuk.listeners.ResultsListener;
import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;

/**
 * Loads the neighbourhood at a position for the neighbourhood screen
 */
public final class NeighbourhoodController implements ResultsListener {

    /**
     * Shared instance, created by NeighbourhoodActivity
     */
    public static NeighbourhoodController instance;

    /**
     * Told of each loaded neighbourhood, and of a failure with null
     */
    public MarkerClickListener listener;

    /**
     * The last neighbourhood loaded
     */
    public Neighbourhood neighbourhood;

    /**
     * Load the neighbourhood at the given position
     *
     * @param position the position
     */
    public void loadNeighbourhood(LatLng position) {
        // The answer arrives in onNeighbourhoodLoaded; a reset arrives in onReset.
        CrimeDownloadManager.getInstance().requestNeighbourhood(this, position, 0);
    }

    /**
     * Set the location to use when no crimes have been loaded yet
     *
     * @param position the last known location
     */
    public void setLocation(LatLng position) {
        // Does nothing beyond loadNeighbourhood, and the position is not stored.
        loadNeighbourhood(position);
    }

    @Override
    public void onReset() {
        // The listener gets null, while neighbourhood keeps its last loaded value.
        if (listener != null) listener.onNeighbourhoodLoaded(null);
    }

    @Override
    public void onCrimesLoaded(CrimeList crimeList) {
    }

    @Override
    public void onMonthsLoaded(String[] months) {
    }

    @Override
    public void onNeighbourhoodLoaded(Neighbourhood item, int extra) {
        // Stored before the listener is told, so a listener that reads the field sees the new
        // value.
        neighbourhood = item;
        if (listener != null) listener.onNeighbourhoodLoaded(item);
    }
}
