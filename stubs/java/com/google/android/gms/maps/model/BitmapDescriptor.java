// Stand-in for the Google Maps Android API v2 BitmapDescriptor: it only remembers the drawable
// resource id it was made from, since no marker is drawn.
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as its drawable resource id.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * @return the drawable resource id this descriptor was made from
     */
    public int getResourceId() {
        // The real BitmapDescriptor has no such getter.
        return resourceId;
    }
}
