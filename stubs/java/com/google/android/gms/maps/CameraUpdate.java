// Stand-in for the Google Maps Android API v2 CameraUpdate: a new camera target, with or without
// a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {

    private final LatLng target;
    /** Null keeps the current zoom. */
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * @return the camera position this update gives when applied to the current one
     */
    CameraPosition applyTo(CameraPosition current) {
        float newZoom = (zoom != null) ? zoom.floatValue() : current.zoom;
        return new CameraPosition(target, newZoom);
    }
}
