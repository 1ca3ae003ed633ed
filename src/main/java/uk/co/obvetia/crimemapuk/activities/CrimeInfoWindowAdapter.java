/*
 * Builds the info window for a tapped map marker by matching the marker's snippet, the hash code
 * stored as text when the marker was added, first against the selected neighbourhood and then
 * against the activity's crimes. A neighbourhood match fills the activity's neighbourhood popup
 * views and returns that view. Otherwise the matching crime fills the crime popup. A crime whose
 * dominant category is ALL also gets a list of counts per category, which slides up. Either view
 * is registered with the activity's map layout before it is returned.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.download.CrimeDownloadManager;
import uk.co.obvetia.crimemapuk.model.Crime2;
import uk.co.obvetia.crimemapuk.model.CrimeCategory;
import uk.co.obvetia.crimemapuk.model.CrimeCount;
import uk.co.obvetia.crimemapuk.model.CrimeTypes;
import uk.co.obvetia.ravlib.platform.ui.RavApplication;

public final class CrimeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    public CrimeInfoWindowAdapter(CrimeMapActivity act) {
        activity = act;
    }

    /**
     * getInfoWindow returns a view on both of its paths, so the map takes the whole window from
     * there. Under the Maps API, a null from this method means default contents are used.
     */
    @Override
    public final View getInfoContents(Marker marker) {
        return null;

    }

    /**
     * Integer.valueOf is unboxed for the == comparison with the int hash code, so values are
     * compared, not references. A snippet that is not a number throws NumberFormatException. When
     * no neighbourhood is selected, the && stops before the snippet is parsed.
     */
    @Override
    public final View getInfoWindow(Marker marker) {
        // Is this a clicked on neighbourhood marker?
        if (activity.selectedNeighbourhood != null &&
        Integer.valueOf(marker.getSnippet()) == activity.selectedNeighbourhood.hashCode()) {
            // Yes
            CrimeDownloadManager.getInstance().newRequest();

            // Both texts pass through Html.fromHtml, so markup or entities in the name are
            // rendered rather than shown as raw text.
            activity.hoodPopupNameView.setText(Html.fromHtml(activity.selectedNeighbourhood.getName()));
            activity.hoodPopupAreaView.setText(Html.fromHtml(activity.selectedNeighbourhood.displaySlug()));

            // Add the neighbourhood popup and return it
            activity.mapLayout.setInfoWindow(marker, activity.infoNeighbourhoodView);

            return activity.infoNeighbourhoodView;
        } else {
            // No, try to find the crime
            Crime2 clickedCrime = null;
            // The linear search stops at the first crime whose hash code equals the snippet. If
            // none matches, clickedCrime stays null and the crime popup is still returned with
            // whatever it showed before.
            for (Crime2 crime : (ArrayList<Crime2>)activity.crimes) {
                if (crime.hashCode() == Integer.valueOf(marker.getSnippet())) {
                    clickedCrime = crime;
                    break;
                }
            }

            if (clickedCrime != null) {

                activity.popupNameView.setText(Html.fromHtml(clickedCrime.name));

                // ALL as the dominant category stands for several categories at one spot, so a
                // generic label replaces the count.
                if (clickedCrime.dominantCategory() == CrimeCategory.ALL) {
                    activity.popupCrimeView.setText(R.string.multiple_crimes);
                } else {
                    CrimeCategory type = clickedCrime.dominantCategory();
                    int count = clickedCrime.countFor(type);
                    int singleText = CrimeTypes.nameResource(type);
                    int multipleText;

                    // Picks the plural string for the category. Categories not listed here, such
                    // as NONE, fall to the default and get the other-crimes text.
                    switch (type) {
                        case ANTI_SOCIAL_BEHAVIOUR:
                            multipleText = R.string.anti_social_behaviours;
                            break;
                        case BURGLARY:
                            multipleText = R.string.burglaries;
                            break;
                        case ROBBERY:
                            multipleText = R.string.robberies;
                            break;
                        case VEHICLE:
                            multipleText = R.string.vehicle_crimes;
                            break;
                        case VIOLENT:
                            multipleText = R.string.violent_crimes;
                            break;
                        case OTHER:
                            multipleText = R.string.other_crimes;
                            break;
                        case ARSON:
                            multipleText = R.string.arson;
                            break;
                        case DRUGS:
                            multipleText = R.string.drug_crimes;
                            break;
                        case OTHER_THEFT:
                            multipleText = R.string.thefts;
                            break;
                        case WEAPONS:
                            multipleText = R.string.weapon_crimes;
                            break;
                        case SHOPLIFTING:
                            multipleText = R.string.shoplifting_crimes;
                            break;
                        case BIKE_THEFT:
                            multipleText = R.string.bike_crimes;
                            break;
                        case PUBLIC_ORDER:
                            multipleText = R.string.public_order_crimes;
                            break;
                        case PERSON_THEFT:
                            multipleText = R.string.person_theft_crimes;
                            break;
                        case ALL:
                            multipleText = R.string.all_crime;
                            break;
                        default:
                            multipleText = R.string.other_crimes;
                            break;
                    }

                    // Example: 3 burglaries gives "3 " followed by the burglaries string. A count
                    // of exactly 1 uses the singular name from CrimeTypes.nameResource instead.
                    activity.popupCrimeView.setText(count + " " + ((count == 1) ? RavApplication.getContext().getString(singleText) : RavApplication.getContext().getString(multipleText)));
                }

                activity.crimePinView.setImageResource(CrimeTypes.iconResource(clickedCrime.dominantCategory()));

                // Only mixed-category crimes get the list. The layout is made visible before the
                // slide-up animation starts on it.
                if (clickedCrime.dominantCategory() == CrimeCategory.ALL) {
                    ArrayList<CrimeCount> items = clickedCrime.getCrimeCounts();

                    // Setup the list view
                    activity.findViewById(R.id.multi_crime_layout).setVisibility(View.VISIBLE);
                    CrimeListAdapter adapter = new CrimeListAdapter(activity, 0, items);
                    ((ListView)activity.findViewById(R.id.multi_crime_list)).setAdapter(adapter);

                    // run is called directly, so the animation starts on the current thread inside
                    // this callback rather than being posted.
                    new SlideUpAnimationTask(this).run();
                }

            }

            // Add the crime popup and return it
            activity.mapLayout.setInfoWindow(marker, activity.infoCrimeView);

            return activity.infoCrimeView;
        }
    }
};
