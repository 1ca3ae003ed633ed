// Stand-in for the old Google Maps API (com.google.android.maps) MapController: nothing is drawn;
// it keeps the centre and spans it was given, for the host to read.
package com.google.android.maps;

/**
 * Moves and zooms a {@link MapView}.
 */
public class MapController {

    private GeoPoint center = new GeoPoint(0, 0);
    private int latitudeSpan;
    private int longitudeSpan;

    MapController() {
    }

    /**
     * Zooms so the given spans, in micro-degrees, are shown.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // Kept as given; the real controller zooms to a discrete level that only approximates
        // these spans.
        latitudeSpan = latSpanE6;
        longitudeSpan = lonSpanE6;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    /**
     * There is nothing to animate, so the centre is set at once.
     */
    public void animateTo(GeoPoint point) {
        center = point;
    }

    // The host's way in (not in the real API): the values last given.

    public GeoPoint getCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return latitudeSpan;
    }

    public int getLongitudeSpan() {
        return longitudeSpan;
    }
}
