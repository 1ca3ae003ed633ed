/*
 * Sits between the map and CrimeDownloadManager as a lazily created singleton that is also a local
 * broadcast receiver. loadCrimes stores the map, asks for the months once and pulls the zoom up to
 * MIN_ZOOM; loadCrimesAt and selectMonth then request street crimes for a position and month.
 * Answers come back through the ResultsListener callbacks, which store the months and the raw
 * crime list and hand grouped markers to the map. A "crime_type_change" broadcast regroups the
 * stored list without a new download. The months, the selected index and the last crime list are
 * held between calls, so the month and type choices carry over to later loads.
 */
package uk.co.obvetia.crimemapuk.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import uk.co.obvetia.crimemapuk.download.CrimeDownloadManager;
import uk.co.obvetia.crimemapuk.listeners.MapEventHandler;
import uk.co.obvetia.crimemapuk.listeners.ResultsListener;
import uk.co.obvetia.crimemapuk.model.Crime;
import uk.co.obvetia.crimemapuk.model.Crime2;
import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.crimemapuk.model.CrimeTypes;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;
import uk.co.obvetia.ravlib.platform.ui.RavApplication;

/**
 * Asks CrimeDownloadManager for the months, the crimes and the neighbourhood, and hands the
 * results to the map. It also hears "crime_type_change" and shows the held crimes again.
 */
public final class CrimeDataLoader extends BroadcastReceiver implements ResultsListener {

    /**
     * Parses the police month, e.g. "2013-03"
     */
    public static final SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM", Locale.UK);

    /**
     * Formats a month label, e.g. "March 2013"
     */
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM yyyy", Locale.UK);

    /**
     * Below this zoom the one mile police radius no longer fills the screen
     */
    private static final float MIN_ZOOM = 14;

    /**
     * Created on the first getInstance call, which also registers the broadcast receiver.
     */
    private static CrimeDataLoader instance;

    /**
     * Static, so getLastPosition works without an instance; loadCrimes, loadCrimesAt and
     * selectMonth all overwrite it.
     */
    private static LatLng lastPosition;

    private MapEventHandler listener;

    /**
     * Only onMonthsLoaded sets this, so while it is null every loadCrimes call asks for the months
     * again.
     */
    private String[] months;

    /**
     * Index of the chosen month, -1 for the latest
     */
    private int selectedMonth = -1;

    /**
     * Kept unfiltered, so a change of crime types can be regrouped from it without a new download.
     */
    private CrimeList crimes;

    private CrimeDataLoader() {
        // Registered once per instance, so the singleton hears type changes for as long as it
        // lives.
        LocalBroadcastManager.getInstance(RavApplication.getContext()).registerReceiver(this, new IntentFilter("crime_type_change"));
    }

    public static CrimeDataLoader getInstance() {
        if (instance == null) {
            instance = new CrimeDataLoader();
        }
        return instance;
    }

    /**
     * @return the last position crimes were asked for, or null before the first
     */
    public static LatLng getLastPosition() {
        return lastPosition;
    }

    public void setListener(MapEventHandler l) {
        listener = l;
    }

    /**
     * Ask for the months while none are held, and bring the camera close enough
     *
     * @param l      the map
     * @param target the position
     * @param zoom   the map's zoom
     */
    public void loadCrimes(MapEventHandler l, LatLng target, float zoom) {
        listener = l;
        lastPosition = target;
        CrimeDownloadManager manager = CrimeDownloadManager.getInstance();
        manager.addListener(this);
        // No crime request is made here; refresh follows with loadCrimesAt.
        if (months == null) {
            manager.requestMonths();
        }
        // For example, zoom 12 moves the camera to the same target at zoom 14, while zoom 17
        // leaves it alone.
        if (zoom < MIN_ZOOM && listener != null) {
            listener.moveCamera(target, MIN_ZOOM);
        }
    }

    /**
     * Ask for the crimes at a position in the selected month
     *
     * @param position the position
     * @param isStage0 whether the result is taken whatever came after it
     */
    public void loadCrimesAt(LatLng position, boolean isStage0) {
        lastPosition = position;
        // A null date asks for the latest month. For example, with months {"2013-03","2013-02"}
        // and selectedMonth 1, "2013-02" is sent; before a choice, or before the months arrive,
        // null is sent.
        String date = (months != null && selectedMonth >= 0) ? months[selectedMonth] : null;
        CrimeDownloadManager.getInstance().requestStreetData(this, position, date, isStage0);
    }

    /**
     * Load the crimes around the camera
     *
     * @param l        the map
     * @param position the camera position
     */
    public void refresh(MapEventHandler l, CameraPosition position) {
        // loadCrimes runs first, so the listener is set and the months are requested before the
        // crimes request starts.
        loadCrimes(l, position.target, position.zoom);
        loadCrimesAt(position.target, false);
    }

    /**
     * @return the police months, newest first, or null until loaded
     */
    public String[] getMonths() {
        return months;
    }

    /**
     * @return the months as labels
     */
    public String[] getMonthNames() {
        // Expects the months to be loaded already; each entry is formatted through monthLabel, so
        // "2013-02" becomes "February 2013".
        String[] names = new String[months.length];
        for (int i = 0; i < months.length; i++) {
            names[i] = monthLabel(months[i]);
        }
        return names;
    }

    /**
     * Select a month and ask for its crimes
     *
     * @param position the position
     * @param index    the month's index in getMonths()
     */
    public void selectMonth(LatLng position, int index) {
        // The index is stored before the request, so later loadCrimesAt calls reuse the same
        // month. It must be a valid index into months.
        selectedMonth = index;
        lastPosition = position;
        CrimeDownloadManager.getInstance().requestDatedStreetData(this, position, months[index]);
    }

    /**
     * @return the selected month's label, the latest month's before a choice
     */
    public String getSelectedMonth() {
        if (months == null || months.length == 0) {
            return "";
        }
        // Before any choice, index 0 is used, which is the newest month.
        return monthLabel(months[selectedMonth >= 0 ? selectedMonth : 0]);
    }

    /**
     * Results of requests still under way are no longer taken
     */
    public void stop() {
        CrimeDownloadManager.getInstance().newRequest();
    }

    private static String monthLabel(String month) {
        try {
            // Parsing gives the first day of the month, and only the month and year are formatted
            // again.
            return dateFormatter.format(dateParser.parse(month));
        } catch (ParseException e) {
            // A month that does not match yyyy-MM is shown exactly as received.
            return month;
        }
    }

    /**
     * Group the crimes by place, leaving out the types switched off in the settings
     */
    private static ArrayList group(CrimeList list) {
        ArrayList result = new ArrayList();
        if (list == null) {
            // Null yields an empty list, so the map is given no markers rather than an error.
            return result;
        }
        Context context = RavApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences("mappreferences", Context.MODE_PRIVATE);
        HashMap places = new HashMap();
        for (Object o : list.crimes) {
            Crime crime = (Crime) o;
            // The preference key comes from the crime's category. A missing preference counts as
            // shown, and a crime with a null category is always kept.
            if (crime.category != null && !prefs.getBoolean(context.getString(CrimeTypes.keyResource(crime.category)), true)) {
                continue;
            }
            // Places are keyed by the exact coordinate text. For example, two burglaries and one
            // drugs crime at "53.48,-2.24" become one Crime2 that receives three addCrime calls.
            String place = crime.latitude + "," + crime.longitude;
            Crime2 crime2 = (Crime2) places.get(place);
            if (crime2 == null) {
                crime2 = new Crime2(crime);
                places.put(place, crime2);
                // Added to the result only when the place is first seen, so places keep the order
                // of their first crime.
                result.add(crime2);
            }
            // Every kept crime goes through addCrime, including the one the Crime2 was built from.
            crime2.addCrime(crime.category);
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is redrawn before the first crime list arrives or while no map is set.
        if (crimes != null && listener != null) {
            // An empty list clears the markers first, so every place gets the pin of its shown types
            listener.showMarkers(new ArrayList());
            listener.showMarkers(group(crimes));
        }
    }

    @Override
    public void onReset() {
        // Passes null rather than an empty list, unlike the clear step in onReceive.
        if (listener != null) listener.showMarkers(null);
    }

    @Override
    public void onCrimesLoaded(CrimeList crimeList) {
        // Stored even when no listener is set, so a later type change can still draw it.
        crimes = crimeList;
        if (listener != null) listener.showMarkers(group(crimeList));
    }

    @Override
    public void onMonthsLoaded(String[] months) {
        this.months = months;
        // After this, getSelectedMonth returns a label from the stored months, the newest one if
        // none was chosen.
        if (listener != null) listener.showSelectedMonth();
    }

    @Override
    public void onNeighbourhoodLoaded(Neighbourhood item, int extra) {
        // The extra value is ignored.
        if (listener != null) listener.showDetails(item);
    }
}
