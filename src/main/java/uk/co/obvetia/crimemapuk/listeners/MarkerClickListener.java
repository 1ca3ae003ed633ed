package uk.co.obvetia.crimemapuk.listeners;

import uk.co.obvetia.crimemapuk.model.Neighbourhood;

public interface MarkerClickListener {

	/**
	 * Receives the loaded Neighbourhood, or null when loading failed.
	 */
	void onNeighbourhoodLoaded(Neighbourhood item);

}
