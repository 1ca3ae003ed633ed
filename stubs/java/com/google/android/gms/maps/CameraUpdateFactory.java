// Stand-in for the Google Maps Android API v2 CameraUpdateFactory: makes plain camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Moves the camera to the point and keeps the zoom.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /**
     * Moves the camera to the point at the given zoom.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, Float.valueOf(zoom));
    }
}
