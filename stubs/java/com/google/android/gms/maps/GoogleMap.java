// Stand-in for the Google Maps Android API v2 GoogleMap: no map is drawn; it keeps camera,
// markers, map type and listeners, and calls the camera change listener after each camera move.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map held by a {@link SupportMapFragment}. All calls are made on the main thread.
 */
public final class GoogleMap {

    /**
     * The real class also defines MAP_TYPE_NONE as 0; this stub has no such constant.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Map view size used while the fragment's view has no size yet. */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 800;

    /** Called after the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Gives the view of a marker's info window. */
    public interface InfoWindowAdapter {
        /** @return the whole window, or null to use getInfoContents */
        View getInfoWindow(Marker marker);

        /** @return the window contents, or null */
        View getInfoContents(Marker marker);
    }

    /** Called when a marker's info window is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Called when the map (not a marker) is tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Called when a marker is tapped; true means the listener handled it. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayList<Marker> markers = new ArrayList<Marker>();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;

    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    /**
     * @param fragment the fragment whose view gives the map's size, or null for 480x800
     */
    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Used by {@link Marker#showInfoWindow()}.
     */
    public InfoWindowAdapter getInfoWindowAdapter() {
        // The real GoogleMap has no getter for its info window adapter; this one exists so Marker
        // can reach it.
        return infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * There is no location layer to draw, so this changes nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Sets the camera, then tells the camera change listener.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * There is nothing to animate, so this finishes at once, like {@link #moveCamera}.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Used by {@link Marker#remove()}.
     */
    public void removeMarker(Marker marker) {
        // The real GoogleMap has no public removeMarker; there a marker is removed only through
        // Marker.remove().
        markers.remove(marker);
    }

    /**
     * @return a projection for the current camera and the map view's size
     */
    public Projection getProjection() {
        int width = 0;
        int height = 0;
        View view = (fragment != null) ? fragment.getView() : null;
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }
        return new Projection(camera, width, height);
    }

    // The host's way in (not in the real API): the real map is only seen and touched by a user,
    // so these let tests and the start read the markers and act as a user would.

    /**
     * @return a copy of the markers currently on the map, in the order they were added
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /**
     * A tap on the marker: the marker click listener is called; if there is none or it returns
     * false, the marker's info window is shown.
     */
    public void clickMarker(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
        }
    }

    /**
     * A tap on the marker's info window: the info window click listener is called, if set.
     */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * A tap on the map away from markers: any shown info window is closed, then the map click
     * listener is called, if set.
     */
    public void clickMap(LatLng point) {
        for (Marker marker : getMarkers()) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
