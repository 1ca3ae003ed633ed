// Stand-in for the Google Maps Android API v2 MarkerOptions: a plain builder of marker values.
package com.google.android.gms.maps.model;

/**
 * The values of a marker to add to the map. Each setter returns this, for chaining.
 */
public final class MarkerOptions {

    /**
     * No getters here, unlike the real class's getPosition() and getTitle().
     */
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
