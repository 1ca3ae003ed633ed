package uk.co.obvetia.crimemapuk.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import uk.co.obvetia.crimemapuk.data.CrimeDataLoader;
import uk.co.obvetia.ravlib.log.Logger;

/**
 * Class to handle map change
 */
final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    CameraChangeListener(CrimeMapActivity act) {
        activity = act;
    }

    @Override
    public final void onCameraChange(CameraPosition position) {

        Logger.info("CrimeMapActivity", "zoomed to " + position.zoom);

        // A move made while animating is set does not trigger a reload, and it clears the flag so
        // that the next move by the user does.
        if (!activity.animating) {
            if (activity.dataManager != null) {
                activity.dataManager.refresh(activity, position);
            } else {
                // The loader is fetched lazily on the first camera move that is not animated.
                activity.dataManager = CrimeDataLoader.getInstance();
                activity.dataManager.refresh(activity, position);
            }
        } else {
            Logger.info("CrimeMapActivity", "Camera auto moved, do not refresh");
            activity.animating = false;
        }

        // Runs on every camera change, whether or not a refresh happened.
        activity.updateMapType(false);
    }
};
