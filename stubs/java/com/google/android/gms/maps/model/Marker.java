// Stand-in for the Google Maps Android API v2 Marker: nothing is drawn; it keeps its values,
// asks the map's InfoWindowAdapter for its info window view and keeps whether that window is shown.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a {@link GoogleMap}, made by {@link GoogleMap#addMarker(MarkerOptions)}.
 */
public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    private boolean infoWindowShown;
    private View infoWindowView;

    /**
     * Called by {@link GoogleMap#addMarker(MarkerOptions)}; the app does not make markers itself.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        // The real Marker has no public constructor.
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * Host's way in (not in the real API): the icon the marker was added with, or null.
     */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    /**
     * Asks the map's InfoWindowAdapter for a window (getInfoWindow, then getInfoContents when that
     * gives null) and marks the window shown. With no adapter the window is shown with no view.
     */
    public void showInfoWindow() {
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Host's way in (not in the real API): the view the adapter gave for the shown info window,
     * or null when no window is shown or the adapter gave none.
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        hideInfoWindow();
        map.removeMarker(this);
    }
}
