// Stand-in for the Google Maps Android API v2 UiSettings: no controls are drawn, so a setting
// changes nothing.
package com.google.android.gms.maps;

/**
 * The map's user interface settings.
 */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored here; the real setting shows or hides the zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
