/*
 * Shows crimes as markers on a Google map, first centred on the last network-provider location or
 * on a fixed fallback point, and lets the user pick a month, map type, postcode or neighbourhood.
 * The shared CrimeDataLoader is started from onStart with the camera target and reports back
 * through the MapEventHandler methods: showMarkers merges new crimes into the markers already
 * shown, showDetails passes on a neighbourhood, and moveCamera and onCoordinates move the camera.
 * The markers, crimes, selectedMarker and animating fields are state shared between these
 * callbacks, the camera listener and the helper tasks that are given this activity. Setup in
 * onStart runs only while map is null, and both broadcast receivers live from onCreate to
 * onDestroy.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.obvetia.config.AdvertConfig;
import uk.co.obvetia.crimemapuk.CrimeMapApplication;
import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.data.CrimeDataLoader;
import uk.co.obvetia.crimemapuk.listeners.MapEventHandler;
import uk.co.obvetia.crimemapuk.model.Crime2;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;
import uk.co.obvetia.ravlib.download.Request;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.location.LocationCallback;
import uk.co.obvetia.ravlib.platform.location.LocationTracker;
import uk.co.obvetia.ravlib.platform.downloader.postcode.PostcodeLookup;
import uk.co.obvetia.ravlib.platform.ads.AdvertHolderView;
import uk.co.obvetia.ravlib.platform.mappingv2.MapWrapperLayout;
import uk.co.obvetia.ravlib.platform.mappingv2.OnMapTouchListener;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.RavTrackedFragmentActivity;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;
import uk.co.obvetia.ravlib.platform.ui.RavApplication;

public class CrimeMapActivity extends RavTrackedFragmentActivity implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, MapEventHandler, EventListener,
        LocationCallback, OnMapTouchListener {

    /**
     * Shared instance from CrimeDataLoader.getInstance. It stays null until the map is set up, or
     * until a method that needs it fetches it itself.
     */
    CrimeDataLoader dataManager;
    /**
     * Marker whose info window is open. It is cleared whenever that window is hidden by back, a
     * merge or clearMarkers.
     */
    private Marker selectedMarker;
    /**
     * Markers now on the map. showMarkers replaces this list and clearMarkers empties it.
     */
    ArrayList markers = new ArrayList();
    /**
     * Crime2 items of the latest full list. The date of its first item decides whether the next
     * list is merged or rebuilt.
     */
    ArrayList crimes = new ArrayList();
    MapWrapperLayout mapLayout;
    GoogleMap map;
    ProgressBar downloadSpinner;
    /**
     * Set true before each camera animation started in this class. CameraChangeListener sets it
     * back to false when the animation's camera change arrives.
     */
    boolean animating = false;

    TextView popupNameView, popupCrimeView, hoodPopupNameView, hoodPopupAreaView;
    ViewGroup infoCrimeView, infoNeighbourhoodView;
    ImageView crimePinView;

    /**
     * Neighbourhood last accepted by showDetails. Its hashCode is compared with a marker snippet
     * in onInfoWindowClick.
     */
    Neighbourhood selectedNeighbourhood;

    /**
     * Pixel distance that the camera target is shifted above a clicked marker: one seventh of the
     * screen height.
     */
    private int infoWindowOffset;

    protected AdvertHolderView advertView = null;

    GoogleMap.OnCameraChangeListener cameraListener = new CameraChangeListener(this);
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they listen for
     * the whole life of the activity, not only while it is visible.
     */
    BroadcastReceiver mapChangeReceiver = new MapTypeChangeReceiver(this);
    BroadcastReceiver downloadReceiver = new ShowProgressReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.b.a.d.a(this); // third-party library setup

        setContentView(R.layout.activity_map);

        downloadSpinner = (ProgressBar) findViewById(R.id.downloadSpinner);

        Display display = getWindowManager().getDefaultDisplay();

        // getSize exists only from API 13 (HONEYCOMB_MR2), so older devices use the deprecated
        // getHeight. On a 1920-pixel-high screen the offset is 1920/7 = 274 pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            display.getSize(size);
            infoWindowOffset = size.y/7;
        }
        else {
            infoWindowOffset = display.getHeight()/7;
        }

        advertView = (AdvertHolderView) findViewById(R.id.admob_layout);

        LocalBroadcastManager.getInstance(RavApplication.getContext()).registerReceiver(mapChangeReceiver, new IntentFilter("map_change"));
        LocalBroadcastManager.getInstance(RavApplication.getContext()).registerReceiver(downloadReceiver, new IntentFilter("download_begun"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The spinner starts hidden on every start. It is shown again only when the initial load
        // below is issued, and showMarkers hides it.
        downloadSpinner.setVisibility(View.INVISIBLE);

        if (advertView != null) {
            // The advert is loaded on each start because onStop destroys it.
            advertView.loadAdvert(this, AdvertConfig.isAdvertShown(), R.drawable.advert_offline, "market://details?id=example.advertapp");
        }

        // Setup runs once per instance. If getMap returns null, map stays null and setup is tried
        // again on the next start.
        if (map == null) {

            SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment));
            map = fragment.getMap();

            if (map != null) {

                dataManager = CrimeDataLoader.getInstance();
                dataManager.setListener(this);

                map.setInfoWindowAdapter(new CrimeInfoWindowAdapter(this));
                map.setOnMarkerClickListener(this);
                map.setOnMapClickListener(this);
                map.setOnInfoWindowClickListener(this);

                UiSettings settings = map.getUiSettings();
                settings.setZoomControlsEnabled(false);

                map.setMyLocationEnabled(true);

                LocationTracker tracker = new LocationTracker(this, CrimeMapApplication.getContext(), LocationManager.NETWORK_PROVIDER);
                Location loc = tracker.getLastLocation();

                if (loc != null) {

                    Logger.info("CrimeMapActivity", "last location at lat[" + loc.getLatitude() + "] long[" + loc.getLongitude() + "]");

                    LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());

                    // Zoom 17 is used both for the last known location and for the fixed fallback
                    // point.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));

                } else {

                    Logger.info("CrimeMapActivity", "No last known position");
                    LatLng latlng = new LatLng(53.48, -2.24);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
                }

                updateMapType(false);

                // populate the map with initial data
                dataManager.loadCrimes(this, map.getCameraPosition().target, map.getCameraPosition().zoom);

                // Shown before loadCrimesAt. showMarkers sets it back to invisible when results
                // arrive, even for a null list.
                downloadSpinner.setVisibility(View.VISIBLE);

                dataManager.loadCrimesAt(map.getCameraPosition().target, true);


                // The camera listener is attached only after the initial camera move and load
                // calls have been made.
                map.setOnCameraChangeListener(cameraListener);

                Display display = getWindowManager().getDefaultDisplay();
                int width;

                // Half the screen width caps each popup text view, so on a 1080-pixel-wide screen
                // the text wraps at 540 pixels.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                    Point size = new Point();
                    display.getSize(size);
                    width = size.x/2;
                }
                else {
                    width = display.getWidth()/2;
                }

                // populate crime info window resources
                mapLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
                // MapWrapperLayout initialization
                mapLayout.setMap(map, (int) (40 * getResources().getDisplayMetrics().density  + 0.5f));
                // Above, the wrapper received 40 dp converted to pixels and rounded; for example,
                // density 2.0 gives 80.5, truncated to 80. Touches on the wrapper are reported to
                // onMapTouch.
                mapLayout.setOnMapTouchListener(this);

                // Both info window layouts are inflated once, with no parent, and kept in fields
                // so they can be reused for every popup.
                infoCrimeView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_info_crime, null);
                popupNameView = (TextView) infoCrimeView.findViewById(R.id.popup_name);
                popupCrimeView = (TextView) infoCrimeView.findViewById(R.id.popup_crime);
                popupNameView.setMaxWidth(width);
                popupCrimeView.setMaxWidth(width);
                crimePinView = (ImageView) infoCrimeView.findViewById(R.id.crime_pin_popup_crime_type);

                // populate hood info window resources
                infoNeighbourhoodView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_info_neighbourhood, null);
                hoodPopupNameView = (TextView) infoNeighbourhoodView.findViewById(R.id.hood_popup_name);
                hoodPopupAreaView = (TextView) infoNeighbourhoodView.findViewById(R.id.hood_popup_area);
                hoodPopupNameView.setMaxWidth(width);
                hoodPopupAreaView.setMaxWidth(width);

                findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
            }
        }

        // Runs on every start, not only the first, so the shared loader reports to this activity
        // again.
        if (dataManager != null) {
            dataManager.setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (advertView != null) {
            advertView.destroyAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(RavApplication.getContext()).unregisterReceiver(mapChangeReceiver);
        LocalBroadcastManager.getInstance(RavApplication.getContext()).unregisterReceiver(downloadReceiver);
        // Stops the loader and detaches it, so the shared instance no longer calls back into a
        // destroyed activity.
        if (dataManager != null) {
            dataManager.stop();
            dataManager.setListener(null);
        }
    }

    /**
     * Any touch or tap on the map hides the multi-crime panel.
     */
    @Override
    public void onMapTouch() {
        findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
    }

    /**
     * Opens NeighbourhoodActivity only when the clicked marker's snippet, parsed as an int, equals
     * selectedNeighbourhood's hashCode.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // hood has been selected for detail view

        if (selectedNeighbourhood != null && Integer.valueOf(marker.getSnippet()) == selectedNeighbourhood.hashCode()) {

            Intent i = new Intent(this, NeighbourhoodActivity.class);
            startActivity(i);
        }
    }

    /**
     * Shows the info window itself and returns true. That tells the map the click is handled, so
     * its default centring and info window are skipped.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
        selectedMarker = marker;
        marker.showInfoWindow();
        LatLng coords = marker.getPosition();
        Projection proj = map.getProjection();
        // The marker is converted to screen pixels and the target is moved up by infoWindowOffset.
        // After the animation the marker sits that far below the centre, leaving room for the
        // window above it. With an offset of 274, a marker at y=800 gives a target at y=526.
        Point p = proj.toScreenLocation(coords);
        p.y = p.y - infoWindowOffset;
        LatLng result = proj.fromScreenLocation(p);
        animating = true;
        map.animateCamera(CameraUpdateFactory.newLatLng(result));

        return true;
    }

    @Override
    public void showSelectedMonth() {
        ((Button) findViewById(R.id.button_month)).setText(dataManager.getSelectedMonth());
    }

    /**
     * Loads crimes for the current camera target, not for the given coordinates, then animates to
     * the coordinates on the UI thread through AnimateCameraTask.
     */
    @Override
    public void onCoordinates(double lat, double lng) {

        LatLng latlng = new LatLng(lat, lng);

        if (dataManager == null) dataManager = CrimeDataLoader.getInstance();

        dataManager.loadCrimes(this, map.getCameraPosition().target, map.getCameraPosition().zoom);

        runOnUiThread(new AnimateCameraTask(this, latlng));
    }

    @Override
    public void moveCamera(LatLng latlng, float zoom) {
        animating = true;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * Merges a new crime list with the markers on screen and hands only the crimes that still need
     * markers to AddCrimeMarkersTask. A null list changes nothing but hides the spinner. For
     * example, with markers at A, B and C and a new same-date list of A, C and D: the marker at B
     * is removed, A and C are kept, the task gets only D, and crimes becomes A, C, D.
     */
    @Override
    public void showMarkers(ArrayList list) {

        if (list != null) {

            // Copy taken before the merge removes matched crimes from list.
            ArrayList all = new ArrayList(list);
            ArrayList newMarkers;
            Crime2 newCrime = null;
            LatLng position;
            boolean equal;

            // With no previous crimes, nothing is removed and every crime in list gets a marker.
            if (crimes != null && crimes.size() > 0) {

                newMarkers = new ArrayList();

                // new data from the same set as the onscreen data?
               if(list.size() > 0 && ((Crime2)crimes.get(0)).date.equals(((Crime2) list.get(0)).date)) {

                   // iterate through existing markers
                   Iterator iter = markers.iterator();

                   // When the first dates match, the data counts as the same set. A marker stays
                   // only if a new crime has exactly its position. That crime is then taken out of
                   // the list, so it gets no second marker.
                   while (iter.hasNext()) {

                        Marker marker = (Marker) iter.next();
                        position = marker.getPosition();

                        // try and find a match in the new crime list
                        Iterator lIter = list.iterator();

                        equal = false;
                        while (lIter.hasNext()) {

                            Crime2 crime = (Crime2) lIter.next();

                            // Positions must match exactly as doubles. A crime whose position
                            // changed by any amount counts as a new one: its old marker is removed
                            // and a new one is added.
                            if (crime.latitude == position.latitude && crime.longitude == position.longitude) {
                                equal = true;
                                newCrime = crime;
                                break;
                            }

                        }

                        if (equal == false) {
                            // already on map but do not need to be
                            marker.remove();
                        } else {
                            // already on map and needed on map
                            if(newCrime != null) list.remove(newCrime);
                            newMarkers.add(marker);
                        }
                    }
                    // now onscreen markers are simply those where
                    // already on screen and needed on screen
                    markers = newMarkers;

                    // A merge also closes any open info window and the multi-crime panel, since
                    // the marker they belonged to may have been removed.
                    if (selectedMarker != null) {
                        selectedMarker.hideInfoWindow();
                        selectedMarker = null;
                    }

                   findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
                } else {
                   // A different set or an empty list, so every marker is removed and rebuilt.
                   clearMarkers();
               }
            }

            // After a merge, the list holds only crimes that still need markers; crimes holds them
            // all, for the info windows and the next date check.
            crimes = all;

            // Markers are added on the UI thread. runOnUiThread runs the task at once when already
            // on that thread, and otherwise posts it.
            runOnUiThread(new AddCrimeMarkersTask(this, list));
        }

        downloadSpinner.setVisibility(View.INVISIBLE);
    }

    public void onSettingsClick(View v) {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    private void searchPostcode() {

        // Tracking failures, Exceptions and Errors alike, are only logged, so the postcode dialog
        // still opens.
        try {
            Tracker.logMessage("Postcode Search");
        } catch(Exception e) {
            Tracker.logKeyValue("RavTracking", "Exception in logEvent(Postcode Search) - " + e.toString());
        } catch(Error er) {
            Tracker.logKeyValue("RavTracking", "Error in logEvent(Postcode Search) - " + er.toString());
        }


        runOnUiThread(new ShowPostcodeDialog(this));
    }

    public void onPostcodeClick(View v) {
        searchPostcode();
    }

    @Override
    public boolean onSearchRequested() {
        searchPostcode();
        // Returning false reports that no search was started; the postcode dialog is shown
        // instead.
        return false;
    }

    /* Zoom in on retrieved position */
    @Override
    public void onFinished(Request request) {

        // The request is cast to PostcodeLookup. parseCoordinates runs before the getters so they
        // read the parsed values. The camera keeps its zoom and only recentres.
        PostcodeLookup lookup = (PostcodeLookup) request;
        lookup.parseCoordinates();

        double lat = lookup.getLatitude();
        double lng = lookup.getLongitude();

        LatLng latlng = new LatLng(lat, lng);
        map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
    }

    @Override
    public void onFailed(Request request) {

        // Shows the no-postcode message with a single OK button that closes it.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(getString(R.string.no_postcode));
        alertBuilder.setNegativeButton(getString(android.R.string.ok), new NoOpClickListener(this));
        alertBuilder.show();
    }

    @Override
    public void onBackPressed() {

        // Back closes the multi-crime panel first, then an open info window, and leaves the
        // activity only when neither is showing.
        if (findViewById(R.id.multi_crime_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
        } else if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        } else {
            super.onBackPressed();
        }
    }

    public void onNeighbourhoodClick(View v) {
        Intent i = new Intent(this, NeighbourhoodActivity.class);
        startActivity(i);
    }

    public void onMonthClick(View v) {

        if (dataManager == null) dataManager = CrimeDataLoader.getInstance();

        // The picker is offered only once the loader has months; until then the click does
        // nothing. The index of the chosen name goes to MonthSelectListener.
        if (dataManager.getMonths() != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(getString(R.string.date_picker));
            alertBuilder.setItems(dataManager.getMonthNames(), new MonthSelectListener(this));
            alertBuilder.show();
        }
    }

    /**
     * Closes any open info window, removes every marker from the map, hides the multi-crime panel
     * and empties markers. crimes is left as it is; showMarkers replaces it right after calling
     * this.
     */
    public void clearMarkers() {

        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }

        Marker m;
        Iterator iter = markers.iterator();
        while (iter.hasNext()) {
            m = (Marker) iter.next();
            m.remove();
        }

        findViewById(R.id.multi_crime_layout).setVisibility(View.GONE);
        markers.clear();
    }

    @Override
    public void showDetails(Neighbourhood neighbourhood) {

        // Accepts only a non-null neighbourhood whose hashCode differs from the selected one, so
        // the same neighbourhood reported again does not run AddNeighbourhoodMarkerTask a second
        // time.
        if (neighbourhood != null && (this.selectedNeighbourhood == null || selectedNeighbourhood.hashCode() != neighbourhood.hashCode())) {
            this.selectedNeighbourhood = neighbourhood;
            runOnUiThread(new AddNeighbourhoodMarkerTask(this));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the settings hide every crime type, all types are turned back on, so a resume does
        // not leave all of them hidden.
        if (SettingsActivity.allCrimeTypesHidden()) {
            SettingsActivity.enableAllCrimeTypes();
        }

        if (dataManager != null) dataManager.setListener(this);
    }

    /**
     * Apply the map type stored in the "mappreferences" file (the normal type when none is stored)
     *
     * @param userEvent not used
     */
    void updateMapType(boolean userEvent) {
        SharedPreferences prefs = RavApplication.getContext().getSharedPreferences("mappreferences", MODE_PRIVATE);
        map.setMapType(prefs.getInt(getString(R.string.key_map_type), GoogleMap.MAP_TYPE_NORMAL));
    }
}
