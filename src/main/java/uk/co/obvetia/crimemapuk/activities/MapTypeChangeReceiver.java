package uk.co.obvetia.crimemapuk.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.obvetia.ravlib.log.Logger;

/**
 * Receiver to listen for the broadcast
 * to change the map type
 */
final class MapTypeChangeReceiver extends BroadcastReceiver {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    MapTypeChangeReceiver(CrimeMapActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.info("CrimeMapActivity", "Map type change intent received");
        // SettingsActivity commits the new type before sending "map_change", so the read in
        // updateMapType sees the new value. MAP_TYPE_NORMAL is used when nothing is stored.
        activity.updateMapType(true);
    }
}
