// Stand-in for the old Google Maps API (com.google.android.maps) OverlayItem: a point with a
// title and snippet.
package com.google.android.maps;

/**
 * One item of an {@link ItemizedOverlay}.
 */
public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
