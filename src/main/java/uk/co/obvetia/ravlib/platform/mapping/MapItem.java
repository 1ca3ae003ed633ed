/*
 * Abstract Placeholder subtype that holds a maps OverlayItem, which subclasses assign and callers
 * read through getItem.
 */
package uk.co.obvetia.ravlib.platform.mapping;

import com.google.android.maps.OverlayItem;

import uk.co.obvetia.ravlib.util.Placeholder;

public abstract class MapItem extends Placeholder
{
    protected OverlayItem item;

    public final OverlayItem getItem() {
        return item;
    }

}
