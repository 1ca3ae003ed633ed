package uk.co.obvetia.crimemapuk.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Receiver to listen for the broadcast
 * to show the download progress spinner
 */
final class ShowProgressReceiver extends BroadcastReceiver {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    ShowProgressReceiver(CrimeMapActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // AddCrimeMarkersTask and AddNeighbourhoodMarkerTask hide this spinner again when they
        // run.
        activity.downloadSpinner.setVisibility(View.VISIBLE);
    }
}
