// Stand-in for the Google Maps Android API v2 UiSettings: keeps the setting; no controls are drawn.
package com.google.android.gms.maps;

/**
 * The map's user interface settings.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
