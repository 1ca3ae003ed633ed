/*
 * Settings screen that stores crime-type visibility flags and the map type in the "mappreferences"
 * shared preferences. It reports changes through the local broadcasts "crime_type_change" and
 * "map_change". onCreate stores any missing crime-type flag as enabled, builds a fixed list of
 * settings rows in display order and inflates them, then shows the saved map type. The static
 * helpers need no instance, so other code can check whether every crime type is hidden and turn
 * them all back on. onResume does this when all types have been switched off.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.model.CrimeCategory;
import uk.co.obvetia.crimemapuk.model.CrimeTypes;
import uk.co.obvetia.crimemapuk.model.SettingsItem;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.RavTrackedActivity;
import uk.co.obvetia.ravlib.platform.ui.RavApplication;

/**
 * Class to process the settings Activity
 */

public class SettingsActivity extends RavTrackedActivity {

    /**
     * Preference-key string resources for the 14 switchable crime types. enableAllCrimeTypes,
     * allCrimeTypesHidden and onCreate all loop over this array, so a crime type is covered by
     * them only if its key is listed here.
     */
    private static final int[] crimeTypeKeys = {
            R.string.key_asb,
             R.string.key_burglary,
             R.string.key_robbery,
             R.string.key_vehicle,
             R.string.key_violent,
             R.string.key_other,
             R.string.key_arson,
             R.string.key_bicycle,
             R.string.key_drugs,
             R.string.key_public_order,
             R.string.key_shoplifting,
             R.string.key_theft,
             R.string.key_theft_person,
             R.string.key_weapons
    };

    /**
     * Set in onCreate before anything reads it. setMapType and populateSettingsList both use it.
     */
    SharedPreferences prefs;
    /**
     * Raw list of SettingsItem rows in display order. populateSettingsList casts it when
     * iterating.
     */
    private ArrayList settingsItems = new ArrayList();

    /**
     * Enable all the crime types on the map
     */
    public static void enableAllCrimeTypes() {
        SharedPreferences.Editor editor = RavApplication.getContext().getSharedPreferences("mappreferences", Context.MODE_PRIVATE).edit();

        for (int i = 0; i < crimeTypeKeys.length; ++i) {
            editor.putBoolean(RavApplication.getContext().getString(crimeTypeKeys[i]), true);
        }

        // commit finishes the write before the broadcast below is sent, so receivers that read the
        // preferences see every type enabled.
        editor.commit();

        notifyCrimeTypeChanged();
    }

    /**
     * Set the currently selected map type
     *
     * @param mapType the map type
     * @param userEvent has the user selected the map type
     */
    private void setMapType(int mapType, boolean userEvent) {

        // Only a user's choice is saved and broadcast. The call from onCreate with the stored type
        // only updates the buttons.
        if (userEvent) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(getString(R.string.key_map_type), mapType);
            editor.commit();
            LocalBroadcastManager.getInstance(RavApplication.getContext()).sendBroadcast(new Intent("map_change"));
        }

        findViewById(R.id.map_normal_button).setPressed(false);
        findViewById(R.id.map_satellite_button).setPressed(false);
        findViewById(R.id.map_terrain_button).setPressed(false);
        findViewById(R.id.map_hybrid_button).setPressed(false);

        new DelayedButtonPress(this, mapType).start();
    }

    /**
     * Do all crime types have the state set to hidden
     *
     * @return yes / no
     */
    public static boolean allCrimeTypesHidden() {
        // result becomes true at the first enabled type, and its negation is returned. A missing
        // key counts as enabled because getBoolean defaults to true. Example: all 14 keys stored
        // as false leave result false, so true is returned.
        boolean result = false;

        SharedPreferences prefs = RavApplication.getContext().getSharedPreferences("mappreferences", Context.MODE_PRIVATE);

        for (int i = 0; i < crimeTypeKeys.length; ++i) {
            boolean enabled = prefs.getBoolean(RavApplication.getContext().getString(crimeTypeKeys[i]), true);
            if (enabled) {
                result = true;
                break;
            }
        }

        return !result;
    }

    /**
     * Notify that the crime types have changed
     */
    public static void notifyCrimeTypeChanged() {
        LocalBroadcastManager.getInstance(RavApplication.getContext()).sendBroadcast(new Intent("crime_type_change"));
    }

    /**
     * Populate the crime settings list
     */
    private void populateSettingsList() {
        LinearLayout crimeList = (LinearLayout)findViewById(R.id.settings_crime_list);
        // Existing rows are removed first, so calling this again, as onResume does, rebuilds the
        // list instead of adding duplicates.
        crimeList.removeAllViews();

        for (SettingsItem item : (ArrayList<SettingsItem>)settingsItems) {
            RelativeLayout itemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_settings_item, null);
            TextView textView = (TextView)itemLayout.findViewById(R.id.settings_item_title);
            textView.setText(getString(item.titleRes));
            textView = (TextView)itemLayout.findViewById(R.id.settings_item_desc);
            textView.setText(getString(item.descriptionRes));
            ImageView pinView = (ImageView)itemLayout.findViewById(R.id.settings_item_pin);
            pinView.setImageResource(item.pinRes);

            ToggleButton toggle = (ToggleButton)itemLayout.findViewById(R.id.settings_item_toggle);
            // The stored flag, which defaults to on, is applied before the listener is attached,
            // so filling in the row does not fire it. Rows that are not toggleable are unchecked
            // and their switch is hidden.
            if (item.toggleable) {
                toggle.setChecked(prefs.getBoolean(getString(item.keyResId), true));
                toggle.setOnCheckedChangeListener(new SettingsToggleListener(this, item));
            } else {
                toggle.setChecked(false);
                toggle.setVisibility(View.GONE);
            }
            crimeList.addView(itemLayout);
        }


    }

    /**
     * Get the version name of the application
     *
     * @return the version name
     */
    private String getVersionName() {
        String versionName = "";

        // Any exception from the package lookup is printed, and the empty default is returned.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        prefs = RavApplication.getContext().getSharedPreferences("mappreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only keys with no stored value are written. Earlier user choices survive, and a first
        // launch starts with every type enabled.
        for (int i = 0; i < crimeTypeKeys.length; ++i) {

            if(!prefs.contains(RavApplication.getContext().getString(crimeTypeKeys[i]))) editor.putBoolean(RavApplication.getContext().getString(crimeTypeKeys[i]), true);
        }
        editor.commit();

        // Row order is every category except NONE, ALL and OTHER in enum order, then OTHER, then
        // the neighbourhood row, with ALL last.
        for (CrimeCategory type : CrimeCategory.values()) {
            if (type != CrimeCategory.NONE && type != CrimeCategory.ALL && type != CrimeCategory.OTHER) {
                settingsItems.add(new SettingsItem(CrimeTypes.settingsTitleResource(type), CrimeTypes.settingsDescResource(type), CrimeTypes.pinResource(type), CrimeTypes.keyResource(type)));
            }
        }

        CrimeCategory type = CrimeCategory.OTHER;
        settingsItems.add(new SettingsItem(CrimeTypes.settingsTitleResource(type), CrimeTypes.settingsDescResource(type), CrimeTypes.pinResource(type), CrimeTypes.keyResource(type)));

        settingsItems.add(new SettingsItem(R.string.settings_neighbourhood_title, R.string.settings_neighbourhood_desc, R.drawable.pin_hood, false));

        type = CrimeCategory.ALL;
        settingsItems.add(new SettingsItem(CrimeTypes.settingsTitleResource(type), CrimeTypes.settingsDescResource(type), CrimeTypes.pinResource(type), false));

        populateSettingsList();

        // The stored type, or MAP_TYPE_NORMAL when none is stored, is applied with userEvent
        // false. Opening the screen therefore neither rewrites the preference nor sends
        // map_change.
        setMapType(prefs.getInt(getString(R.string.key_map_type), GoogleMap.MAP_TYPE_NORMAL), false);

        WebView webView = (WebView)findViewById(R.id.help_webview);
		// The help page is loaded from the app's bundled assets folder.
		webView.loadUrl("file:///android_asset/help.html");
        ((TextView)findViewById(R.id.version_textview)).setText("v" + getVersionName());

    }

    /**
     * Handler for hybrid map selection
     *
     * @param view the touched view
     */
    public void onMapHybrid(View view) {
        // Each of the four map-type handlers passes userEvent true, so the choice is saved and
        // broadcast.
        setMapType(GoogleMap.MAP_TYPE_HYBRID, true);
    }

    /**
     * Handler for normal map selection
     *
     * @param view the touched view
     */
    public void onMapNormal(View view) {
        setMapType(GoogleMap.MAP_TYPE_NORMAL, true);
    }

    /**
     * Handler for satellite map selection
     *
     * @param view the touched view
     */
    public void onMapSatellite(View view) {
        setMapType(GoogleMap.MAP_TYPE_SATELLITE, true);
    }

    /**
     * Handler for terrain map selection
     *
     * @param view the touched view
     */
    public void onMapTerrain(View view) {
        setMapType(GoogleMap.MAP_TYPE_TERRAIN, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If all the crime types are hidden, then re-enable and update UI
        if (allCrimeTypesHidden()) {
            // Re-enabling writes the flags and sends the crime-type broadcast. The list is rebuilt
            // so the toggles show the restored on state.
            enableAllCrimeTypes();
            populateSettingsList();
        }
    }

}
