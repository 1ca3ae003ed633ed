// Stand-in for the old Google Maps API (com.google.android.maps) ItemizedOverlay: nothing is
// drawn; it keeps the default marker and the items made by populate().
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of items. Subclasses say how many items there are and make each one.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {

    /** Kept only; nothing is drawn. */
    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * @return the i-th item; called by {@link #populate()}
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

    /**
     * Makes every item again with createItem, for indexes 0 to size() - 1.
     */
    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    /**
     * @return the i-th item made by the last {@link #populate()}
     */
    public final Item getItem(int i) {
        return items.get(i);
    }
}
