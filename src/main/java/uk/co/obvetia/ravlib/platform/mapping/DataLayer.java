package uk.co.obvetia.ravlib.platform.mapping;

import java.util.ArrayList;

/**
 * The DataLayer class is a model for a {@link com.google.android.maps.MapView}, It contains
 * the information required to display data layers.
 */
public final class DataLayer {
    /**
     * These fields are written by RavMapView.setDataLayer, so region must be non-null before a
     * layer is set.
     */
    ArrayList overlays;
    Region region;
}
