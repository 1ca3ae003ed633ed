/*
 * Declares the map actions a caller can trigger: moving the camera to a position and zoom, showing
 * a neighbourhood's details, showing the selected month and drawing markers from an untyped list.
 */
package uk.co.obvetia.crimemapuk.listeners;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import uk.co.obvetia.crimemapuk.model.Neighbourhood;

public interface MapEventHandler {

	void moveCamera(LatLng latLng, float zoom);

	void showDetails(Neighbourhood data);

	void showSelectedMonth();

	void showMarkers(ArrayList markers);

}
