package uk.co.obvetia.crimemapuk.activities;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Class to animate the camera to the given position
 */
final class AnimateCameraTask implements Runnable {

    final CrimeMapActivity activity;
    final LatLng position;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     * @param pos the position
     */
    AnimateCameraTask(CrimeMapActivity act, LatLng pos) {
        activity = act;
        position = pos;
    }

    @Override
    public final void run() {
        // newLatLng moves the centre only and keeps the current zoom. This must run on the main
        // thread.
        activity.map.animateCamera(CameraUpdateFactory.newLatLng(position));
    }
}
