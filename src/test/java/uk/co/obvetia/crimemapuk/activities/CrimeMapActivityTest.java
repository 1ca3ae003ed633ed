/*
 * Drives CrimeMapActivity end to end under Robolectric against the police data server. Each test
 * starts the activity, waits for the expected number of markers, then taps markers, the map,
 * dialogs and buttons. It checks the marker icons, info windows, the multi-crime panel, the month
 * label, toasts and started intents. The helpers find a marker by its "On or near" title, read a
 * view's text, and turn a marker icon into its resource entry name, so pins are compared by name.
 * The expected counts and pins come from the server's data for the positions used.
 */
package uk.co.obvetia.crimemapuk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.crimemapuk.R;

public class CrimeMapActivityTest extends AppTestBase {

    /**
     * Waits for three signs that start-up downloads are done: the marker count, a non-empty month
     * label and a spinner that is not visible. Checking only the markers could return while the
     * months request is still running.
     */
    static CrimeMapActivity startMap(int places) {
        CrimeMapActivity activity = Robolectric.buildActivity(CrimeMapActivity.class).setup().get();
        waitFor(() -> activity.map.getMarkers().size() == places && text(activity, R.id.button_month).length() > 0
                && activity.downloadSpinner.getVisibility() != View.VISIBLE);
        return activity;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no marker has that street, which the tests use to check that a marker is
     * gone.
     */
    static Marker marker(CrimeMapActivity activity, String street) {
        for (Marker marker : activity.map.getMarkers()) {
            if (marker.getTitle().equals("On or near " + street)) {
                return marker;
            }
        }
        return null;
    }

    static String icon(Marker marker) {
        // Gives the resource entry name, e.g. pin_burglary, so the tests do not depend on
        // generated ids.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(marker.getIcon().getResourceId());
    }

    private static String popup(Marker marker, int id) {
        // Reads a text view inside the view built for the marker's info window.
        return ((TextView) marker.getInfoWindowView().findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsCrimesAroundDefaultPositionWithStoredMapType() {
        // The map type is stored before the activity starts, so the test checks that it is applied
        // on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("mappreferences", Context.MODE_PRIVATE).edit()
                .putInt("map_type", 2).commit();
        // With no known location, 8 places are loaded around the default position.
        CrimeMapActivity activity = startMap(8);

        assertEquals(new LatLng(53.48, -2.24), activity.map.getCameraPosition().target);
        // Zoom 17 is above MIN_ZOOM, so loadCrimes leaves the camera where it opened.
        assertEquals(17f, activity.map.getCameraPosition().zoom, 0f);
        assertEquals(2, activity.map.getMapType());
        assertEquals("pin_burglary", icon(marker(activity, "Deansgate")));
        // pin_multi marks a place where crimes of more than one type were grouped, as the Market
        // Street popup test below shows.
        assertEquals("pin_multi", icon(marker(activity, "Market Street")));
        assertEquals("pin_drugs", icon(marker(activity, "Whitworth Street")));
        // The newest month's label, because no month has been chosen yet.
        assertEquals("March 2013", text(activity, R.id.button_month));
    }

    @Test
    public void startOpensAtLastKnownLocation() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(51.504);
        location.setLongitude(-0.126);
        // A network location is set on the shadow before start, so the activity opens there
        // instead of at the default.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        CrimeMapActivity activity = startMap(3);

        assertEquals(new LatLng(51.504, -0.126), activity.map.getCameraPosition().target);
        assertEquals("pin_multi", icon(marker(activity, "Whitehall")));
        assertEquals("pin_shoplift", icon(marker(activity, "Strand")));
    }

    @Test
    public void userMoveAfterMarkerTapReloadsCrimesAroundNewTarget() {
        CrimeMapActivity activity = startMap(8);
        // After the tap, animating must already be false; the move below then has to load crimes
        // around the new target.
        activity.map.clickMarker(marker(activity, "Deansgate"));
        assertFalse(activity.animating);

        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.504, -0.126)));
        // Only the 3 places at the new target remain, so Deansgate's marker is gone.
        waitFor(() -> activity.map.getMarkers().size() == 3);
        assertEquals("pin_burglary", icon(marker(activity, "Victoria Street")));
        assertEquals(null, marker(activity, "Deansgate"));
    }

    @Test
    public void markerTapShowsInfoWindowAndMultiCrimeList() {
        CrimeMapActivity activity = startMap(8);
        View panel = activity.findViewById(R.id.multi_crime_layout);

        Marker deansgate = marker(activity, "Deansgate");
        activity.map.clickMarker(deansgate);
        assertEquals("On or near Deansgate", popup(deansgate, R.id.popup_name));
        // The popup counts the crimes at a single-type place: plural for 3, and singular for 1
        // below.
        assertEquals("3 burglaries", popup(deansgate, R.id.popup_crime));
        assertEquals(View.GONE, panel.getVisibility());
        Marker oldham = marker(activity, "Oldham Street");
        activity.map.clickMarker(oldham);
        assertEquals("1 burglary", popup(oldham, R.id.popup_crime));

        Marker market = marker(activity, "Market Street");
        activity.map.clickMarker(market);
        assertEquals("Multiple crimes", popup(market, R.id.popup_crime));
        // A place with several types opens the panel with one row per type, 3 here.
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.multi_crime_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("anti-social behaviour", ((TextView) row.findViewById(R.id.multi_item_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.multi_item_count)).getText().toString());
        // The first row's pin is compared by the resource id the drawable was created from.
        assertEquals(R.drawable.asb_00, shadowOf(((ImageView) row.findViewById(R.id.multi_item_pin)).getDrawable()).getCreatedFromResId());

        // A map tap hides the panel. The marker is tapped again before each check, so a touch on
        // mapLayout is shown to hide it too.
        activity.map.clickMap(new LatLng(53.47, -2.25));
        assertEquals(View.GONE, panel.getVisibility());
        activity.map.clickMarker(market);
        long now = SystemClock.uptimeMillis();
        activity.mapLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, panel.getVisibility());

        activity.map.clickMarker(market);
        // Back first closes the panel, then the info window; only the third press finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(market.isInfoWindowShown());
        activity.onBackPressed();
        assertFalse(market.isInfoWindowShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthPickerLoadsChosenMonth() {
        CrimeMapActivity activity = startMap(8);
        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(53.48, -2.24)));
        // Waits for the reload this move starts before the month picker opens.
        waitFor(() -> activity.downloadSpinner.getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.button_month).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second newest month, because months are kept newest first.
        assertEquals("February 2013", dialog.getListView().getAdapter().getItem(1));

        shadowOf(dialog).clickOnItem(1);
        // The label changes at once, before the chosen month's crimes arrive.
        assertEquals("February 2013", text(activity, R.id.button_month));
        waitFor(() -> activity.map.getMarkers().size() == 3);
        assertEquals("pin_shoplift", icon(marker(activity, "Deansgate")));
    }

    private static void searchPostcode(CrimeMapActivity activity, String postcode) {
        // Longer postcodes go through the button; shorter ones go through the search key, and
        // onSearchRequested must return false.
        if (postcode.length() > 3) {
            activity.findViewById(R.id.button_postcode).performClick();
        } else {
            assertFalse(activity.onSearchRequested());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(postcode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postcodeSearchMovesMapOrTellsWhyNot() {
        CrimeMapActivity activity = startMap(8);

        searchPostcode(activity, "XYZ");
        // A three-letter entry is rejected with a toast.
        assertEquals("Please enter a valid UK postcode", ShadowToast.getTextOfLatestToast());

        // Lower case with a space is accepted, and the camera moves to that postcode's location.
        searchPostcode(activity, "m4 5jd");
        waitFor(() -> activity.map.getCameraPosition().target.equals(new LatLng(53.4841, -2.2272)));

        searchPostcode(activity, "EC1A 1BB");
        // An unknown postcode shows the no_postcode dialog, and the camera stays at the last valid
        // postcode.
        waitFor(() -> activity.getString(R.string.no_postcode).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(new LatLng(53.4841, -2.2272), activity.map.getCameraPosition().target);
        // Waits for the crimes around that position, so the test ends with no download running.
        waitFor(() -> marker(activity, "Oldham Street") != null && activity.downloadSpinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void loadedNeighbourhoodShowsMarkerWhoseWindowOpensNeighbourhoodScreen() {
        CrimeMapActivity activity = startMap(8);
        // The button only starts NeighbourhoodActivity. Building that activity from the intent
        // loads the neighbourhood, which reaches the map as one pin_hood marker in place of the
        // crime markers.
        activity.findViewById(R.id.button_neighbourhood).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NeighbourhoodActivity.class.getName(), intent.getComponent().getClassName());
        NeighbourhoodActivity hood = Robolectric.buildActivity(NeighbourhoodActivity.class, intent).setup().get();
        waitFor(() -> activity.map.getMarkers().size() == 1);
        hood.finish();

        Marker marker = activity.map.getMarkers().get(0);
        assertEquals("pin_hood", icon(marker));
        activity.map.clickMarker(marker);
        assertEquals("City Centre", popup(marker, R.id.hood_popup_name));
        assertEquals("Greater Manchester", popup(marker, R.id.hood_popup_area));
        // A tap on the marker's info window opens the neighbourhood screen again.
        activity.map.clickInfoWindow(marker);
        assertEquals(NeighbourhoodActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadFailureShowsToastAndHidesSpinner() throws Exception {
        // Every request through this server gets a 404.
        HttpServer failing = statusServer(404, "error".getBytes(), new AtomicInteger());
        proxyTo(failing.getAddress().getPort());
        try {
            CrimeMapActivity activity = Robolectric.buildActivity(CrimeMapActivity.class).setup().get();
            // Once two toasts have appeared, the latest must carry the unavailable message, the
            // spinner must be INVISIBLE rather than GONE, and there must be no markers.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Unable to download, the requested resource is not available.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, activity.downloadSpinner.getVisibility());
            assertTrue(activity.map.getMarkers().isEmpty());
        } finally {
            // Stopped even when an assertion fails; the next test's setup points the proxy back at
            // the shared server.
            failing.stop(0);
        }
    }

    @Test
    public void advertStripShowsOfflineImageThatOpensMarket() {
        CrimeMapActivity activity = startMap(8);
        // The strip's first child must show the offline advert image.
        ImageView advert = (ImageView) activity.advertView.getChildAt(0);
        assertEquals(R.drawable.advert_offline, shadowOf(advert.getDrawable()).getCreatedFromResId());

        advert.performClick();
        // A tap must start a VIEW intent for the market URI checked below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=example.advertapp", intent.getDataString());
    }
}
