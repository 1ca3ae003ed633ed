// Stand-in for the Google Maps Android API v2 CameraPosition: the camera's target and zoom level.
package com.google.android.gms.maps.model;

/**
 * An immutable camera position: the point at the centre of the map and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    /**
     * The real CameraPosition also holds tilt and bearing.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
