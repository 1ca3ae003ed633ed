// Stand-in for the old Google Maps API (com.google.android.maps) OverlayItem: the project uses only
// the type.
package com.google.android.maps;

/**
 * One item of an {@link ItemizedOverlay}.
 */
public class OverlayItem {
}
