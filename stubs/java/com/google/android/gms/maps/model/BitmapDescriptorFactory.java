// Stand-in for the Google Maps Android API v2 BitmapDescriptorFactory: makes descriptors that hold
// a drawable resource id.
package com.google.android.gms.maps.model;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * @param resourceId a drawable resource id
     * @return a descriptor holding that id
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
