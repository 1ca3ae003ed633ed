// Stand-in for the old Google Maps API (com.google.android.maps) MapView: an empty FrameLayout (no
// map is drawn) with a MapController that keeps the centre and spans.
package com.google.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A map view. The Bundle state methods below are overloads of View's own
 * onSaveInstanceState() and onRestoreInstanceState(Parcelable), not overrides.
 */
public class MapView extends FrameLayout {

    private static final String KEY_CENTER_LAT = "com.google.android.maps.MapView.centerLat";
    private static final String KEY_CENTER_LON = "com.google.android.maps.MapView.centerLon";
    private static final String KEY_LAT_SPAN = "com.google.android.maps.MapView.latSpan";
    private static final String KEY_LON_SPAN = "com.google.android.maps.MapView.lonSpan";

    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return controller;
    }

    /**
     * Keeps the centre and spans in the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        GeoPoint center = controller.getCenter();
        outState.putInt(KEY_CENTER_LAT, center.getLatitudeE6());
        outState.putInt(KEY_CENTER_LON, center.getLongitudeE6());
        outState.putInt(KEY_LAT_SPAN, controller.getLatitudeSpan());
        outState.putInt(KEY_LON_SPAN, controller.getLongitudeSpan());
    }

    /**
     * Puts back the centre and spans kept by {@link #onSaveInstanceState(Bundle)}, if present.
     */
    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState == null || !savedState.containsKey(KEY_CENTER_LAT)) {
            return;
        }
        controller.zoomToSpan(savedState.getInt(KEY_LAT_SPAN), savedState.getInt(KEY_LON_SPAN));
        controller.setCenter(new GeoPoint(savedState.getInt(KEY_CENTER_LAT), savedState.getInt(KEY_CENTER_LON)));
    }

    /**
     * The map takes every touch (a user would drag it), so the whole gesture reaches this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
