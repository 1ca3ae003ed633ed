// Stand-in for the old Google Maps API (com.google.android.maps) ItemizedOverlay: nothing is
// drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * An overlay of items. Subclasses say how many items there are and make each one.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {

    /**
     * @param defaultMarker the marker image; nothing is drawn here
     */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /**
     * @return the i-th item
     */
    protected abstract Item createItem(int i);

    /**
     * @return the number of items
     */
    public abstract int size();

    /**
     * Called when the i-th item is tapped.
     *
     * @return true if the tap was handled; here false
     */
    protected boolean onTap(int i) {
        return false;
    }
}
