package uk.co.obvetia.crimemapuk.listeners;

import uk.co.obvetia.crimemapuk.model.Neighbourhood;

public interface MarkerClickListener {

	/**
	 * Receives the Neighbourhood tied to the clicked marker.
	 */
	void onMarkerClick(Neighbourhood item);

}
