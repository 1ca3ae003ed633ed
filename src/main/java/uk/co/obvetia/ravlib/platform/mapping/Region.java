package uk.co.obvetia.ravlib.platform.mapping;

import com.google.android.maps.GeoPoint;

/**
 * The Region class, as the name would suggest, is the model reflecting the current view on the map,
 * with a center, latitude and longitude span.
 */
public final class Region {
    GeoPoint center;

    double latitude;
    double latitudeSpan;
    double longitude;
    double longitudeSpan;

    /**
     * Double.MAX_VALUE marks an unset centre, and center stays null until setValues is called.
     */
    public Region() {
        center = null;
        latitude = Double.MAX_VALUE;
        longitude = Double.MAX_VALUE;
    }

    public Region(double latSpan, double lonSpan, double centerLat, double centerLon) {
        setValues(
                latSpan,
                lonSpan,
                centerLat,
                centerLon
        );
    }

    /**
     * Degrees are converted to micro-degrees, truncated toward zero. For example, 0.05 gives
     * 50000.
     */
    public final int getLatitudeSpanE6() {
        return (int) (latitudeSpan*1E6);
    }

    /**
     * The GeoPoint is rebuilt on every call so center always matches latitude and longitude. For
     * example, 1.5 becomes 1500000.
     */
    public final void setValues(double latSpan, double lonSpan, double centerLat, double centerLon) {
        latitude = centerLat;
        longitude = centerLon;
        latitudeSpan = latSpan;
        longitudeSpan = lonSpan;
        center = new GeoPoint(
                (int) (latitude*1E6), (int) (longitude*1E6)
        );
    }

    public final int getLongitudeSpanE6() {
        return (int)(longitudeSpan*1E6);
    }
}
