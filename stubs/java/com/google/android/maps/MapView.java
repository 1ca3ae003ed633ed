// Stand-in for the old Google Maps API (com.google.android.maps) MapView: an empty FrameLayout (no
// map is drawn) with a MapController that keeps the centre and spans.
package com.google.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map view. The Bundle state methods below are overloads of View's own
 * onSaveInstanceState() and onRestoreInstanceState(Parcelable), not overrides.
 */
public class MapView extends FrameLayout {

    private final MapController controller = new MapController();

    /**
     * No context check here, unlike the real MapView, which can only be made inside a MapActivity.
     */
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
     * Nothing is kept: the host has no saved map state.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedState) {
    }
}
