/*
 * Checks that SettingsActivity changes the same state a running CrimeMapActivity draws from. Each
 * test first starts the map with eight markers, then builds settings and flips a crime-type toggle
 * or a map-type button. It then polls the map's markers or map type until they react, because
 * nothing signals the test when the map has redrawn. Pausing, resuming or reopening settings
 * checks which choices are kept.
 */
package uk.co.obvetia.crimemapuk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.crimemapuk.R;

public class SettingsActivityTest extends AppTestBase {

    /**
     * The crime list is a plain LinearLayout, so rows are found by child index; row 2 is burglary
     * and row 0 is the other toggle used below.
     */
    private static LinearLayout rows(SettingsActivity settings) {
        return (LinearLayout) settings.findViewById(R.id.settings_crime_list);
    }

    private static ToggleButton toggle(SettingsActivity settings, int row) {
        // Looks the toggle up inside its row rather than on the activity, since every row uses the
        // same toggle id.
        return (ToggleButton) rows(settings).getChildAt(row).findViewById(R.id.settings_item_toggle);
    }

    @Test
    public void crimeTypeToggleHidesItsMarkersAndAllOffBringsAllBack() {
        CrimeMapActivity map = CrimeMapActivityTest.startMap(8);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // Sixteen rows are listed, and the toggle on the last one is hidden.
        assertEquals(16, rows(settings).getChildCount());
        View burglaryRow = rows(settings).getChildAt(2);
        assertEquals(settings.getString(R.string.settings_burglary_title),
                ((TextView) burglaryRow.findViewById(R.id.settings_item_title)).getText().toString());
        assertEquals(View.GONE, toggle(settings, 15).getVisibility());

        // Turning burglary off drops the map from 8 to 6 markers and removes Deansgate entirely,
        // while Market Street keeps its multi pin. With row 0 also off, Market Street shows the
        // robbery pin, and turning row 0 back on restores the multi pin.
        toggle(settings, 2).setChecked(false);
        waitFor(() -> map.map.getMarkers().size() == 6);
        assertEquals(null, CrimeMapActivityTest.marker(map, "Deansgate"));
        assertEquals("pin_multi", CrimeMapActivityTest.icon(CrimeMapActivityTest.marker(map, "Market Street")));
        toggle(settings, 0).setChecked(false);
        waitFor(() -> "pin_robbery".equals(CrimeMapActivityTest.icon(CrimeMapActivityTest.marker(map, "Market Street"))));
        toggle(settings, 0).setChecked(true);
        waitFor(() -> "pin_multi".equals(CrimeMapActivityTest.icon(CrimeMapActivityTest.marker(map, "Market Street"))));

        // With rows 0 to 13 all off the map has no markers. After pause and resume the list is
        // rebuilt with burglary checked again and all eight markers return, so switching
        // everything off does not stick.
        for (int row = 0; row < 14; row++) {
            toggle(settings, row).setChecked(false);
        }
        waitFor(() -> map.map.getMarkers().isEmpty());
        controller.pause().resume();
        assertEquals(16, rows(settings).getChildCount());
        assertTrue(toggle(settings, 2).isChecked());
        waitFor(() -> map.map.getMarkers().size() == 8);
    }

    @Test
    public void mapTypeButtonChangesMapAndShowsPressed() {
        CrimeMapActivity map = CrimeMapActivityTest.startMap(8);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The normal map button is shown pressed when settings first opens.
        waitFor(() -> settings.findViewById(R.id.map_normal_button).isPressed());

        settings.findViewById(R.id.map_satellite_button).performClick();
        waitFor(() -> map.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE);
        waitFor(() -> settings.findViewById(R.id.map_satellite_button).isPressed());
        assertFalse(settings.findViewById(R.id.map_normal_button).isPressed());

        // A new settings instance shows satellite pressed, so the chosen map type is read back
        // rather than reset. The same instance is also used to check the help page asset and the
        // version label.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> reopened.findViewById(R.id.map_satellite_button).isPressed());
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) reopened.findViewById(R.id.help_webview)).getLastLoadedUrl());
        assertEquals("v1.0", CrimeMapActivityTest.text(reopened, R.id.version_textview));
    }
}
