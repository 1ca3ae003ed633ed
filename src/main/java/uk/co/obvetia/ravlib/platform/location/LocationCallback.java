/*
 * Receives each latitude and longitude pair reported by the location tracking code.
 */
package uk.co.obvetia.ravlib.platform.location;

public interface LocationCallback {
	
	/**
	 * Callback for returning location coordinates
	 * @param latitude		the latitude
	 * @param longitude		the longitude
	 */
	void onCoordinates(double latitude, double longitude);

}
