/*
 * Drives NeighbourhoodActivity under Robolectric from a faked last-known network location and
 * checks what it shows. openAt sets the location, clears the shared controller, builds the
 * activity and waits until its loading view is hidden. The tests then read texts and visibilities,
 * and click the contact buttons to catch the intent each click starts. Two openAt calls in one
 * test each start without a controller left over from the other.
 */
package uk.co.obvetia.crimemapuk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.data.NeighbourhoodController;

public class NeighbourhoodActivityTest extends AppTestBase {

    /**
     * Only the network provider is given the fake fix, and the coordinates passed in decide which
     * neighbourhood the tests expect to see.
     */
    private static NeighbourhoodActivity openAt(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // Clears the static controller instance so that a second openAt in the same test does not
        // begin with the one the first activity left behind.
        NeighbourhoodController.instance = null;
        NeighbourhoodActivity activity = Robolectric.buildActivity(NeighbourhoodActivity.class).setup().get();
        // Waits for the loading view to be hidden and takes that as the end of the lookup;
        // asserting straight after setup could read the views before any data is filled in.
        waitFor(() -> activity.findViewById(R.id.hood_loading).getVisibility() == View.GONE);
        return activity;
    }

    private static int visibility(NeighbourhoodActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent click(NeighbourhoodActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsNeighbourhoodAtLastLocationAndItsContacts() {
        NeighbourhoodActivity activity = openAt(53.48, -2.24);

        assertEquals("City Centre", CrimeMapActivityTest.text(activity, R.id.hood_title_name));
        assertEquals("Responsible force: Greater Manchester", CrimeMapActivityTest.text(activity, R.id.hood_force_name));
        assertEquals("Population: 17500", CrimeMapActivityTest.text(activity, R.id.hood_population));
        assertEquals("Manchester's shops, offices and Piccadilly Gardens.", CrimeMapActivityTest.text(activity, R.id.hood_description));

        Intent dial = click(activity, R.id.telephone_button);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number exactly as shown, space included, in a tel: URI.
        assertEquals("tel:0161 872 5050", dial.getDataString());
        Intent web = click(activity, R.id.website_button);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.police.uk/citycentre", web.getDataString());
        Intent mail = click(activity, R.id.email_button);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:citycentre@example.police.uk", mail.getDataString());
    }

    @Test
    public void showsOnlyContactsPresentAndStopsLoadingWhereThereIsNone() {
        // Ancoats has only a telephone contact, so the email and website buttons are hidden rather
        // than left blank.
        NeighbourhoodActivity ancoats = openAt(53.4845, -2.2265);
        assertEquals("Ancoats", CrimeMapActivityTest.text(ancoats, R.id.hood_title_name));
        assertEquals(View.VISIBLE, visibility(ancoats, R.id.telephone_button));
        assertEquals(View.GONE, visibility(ancoats, R.id.email_button));
        assertEquals(View.GONE, visibility(ancoats, R.id.website_button));

        // These coordinates match no neighbourhood: the whole contact list is hidden and the area
        // text keeps its loading string, yet openAt still returns because the loading view does
        // go.
        NeighbourhoodActivity nowhere = openAt(55.0, -3.0);
        assertEquals(View.GONE, visibility(nowhere, R.id.button_list));
        assertEquals(nowhere.getString(R.string.loading), CrimeMapActivityTest.text(nowhere, R.id.hood_area));
    }
}
