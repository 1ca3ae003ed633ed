/*
 * Adapts a list of MapItem objects to the itemized maps overlay: the overlay asks size for the
 * count and calls createItem for each index, which unwraps that entry's OverlayItem.
 */
package uk.co.obvetia.ravlib.platform.mapping;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The MarkerOverlay class is a wrapper for the Google Maps
 * {@link com.google.android.maps.ItemizedOverlay} class.
 */
public final class MarkerOverlay extends ItemizedOverlay
{

    protected ArrayList items;

    public MarkerOverlay(Drawable defaultMarker) {
        super(defaultMarker);
    }

    /**
     * Index i must be below size(), and each element of items must be a MapItem or the cast
     * throws.
     */
    protected final OverlayItem createItem(int i) {
        MapItem mapItem = (MapItem)items.get(i);
        return mapItem.getItem();
    }

    @Override
    protected final boolean onTap(int i) {
        return super.onTap(i);
    }

    @Override
    public final int size() {
        return items.size();
    }
}
