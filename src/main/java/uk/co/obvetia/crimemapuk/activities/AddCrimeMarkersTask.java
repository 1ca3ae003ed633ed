/*
 * Runnable that adds one map marker for each crime in the list it is given, keeps each marker in
 * the activity's marker list, hides the download spinner and sets the month button to the date of
 * the first crime in the activity's crimes list. Each marker's snippet holds the crime's hash code
 * as text. CrimeInfoWindowAdapter parses that text back to find the crime behind a tapped marker.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.model.Crime2;
import uk.co.obvetia.crimemapuk.model.CrimeTypes;
import uk.co.obvetia.ravlib.log.Logger;

/**
 * Class to add crime markers to the map
 */
final class AddCrimeMarkersTask implements Runnable {

    final CrimeMapActivity activity;
    final ArrayList newCrimes;

    /**
     * Constructor
     *
     * @param act the crimeMapActivity I am running for
     * @param list the crimes that need markers
     */
    AddCrimeMarkersTask(CrimeMapActivity act, ArrayList list) {
        activity = act;
        newCrimes = list;
    }

    @Override
    public final void run() {
        try {

            Logger.info("CrimeMapActivity", "Add Markers");
            // The unchecked cast requires every element of newCrimes to be a Crime2. Any exception
            // thrown in this block is caught and printed, and the markers added before it stay on
            // the map.
            for (Crime2 crime : (ArrayList<Crime2>)newCrimes) {
                activity.markers.add(activity.map.addMarker(new MarkerOptions()
                        .position(new LatLng(crime.latitude, crime.longitude))
                        .title(crime.name)
                        .icon(BitmapDescriptorFactory.fromResource(CrimeTypes.pinResource(crime.dominantCategory())))
                        .snippet(crime.hashCode() + "")));
            }

            activity.downloadSpinner.setVisibility(View.INVISIBLE);

            // The month label comes from the activity's whole crimes list, not from newCrimes.
            // When that list is empty, the button text is left as it was.
            if (activity.crimes.size() > 0) {
                Crime2 crime = (Crime2)activity.crimes.get(0);
                String date = crime.formattedDate();
                ((Button)activity.findViewById(R.id.button_month)).setText(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
