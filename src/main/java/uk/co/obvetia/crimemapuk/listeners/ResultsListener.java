package uk.co.obvetia.crimemapuk.listeners;

import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;

/**
 * Callbacks for a failed download and for loaded crimes, months and neighbourhoods.
 */
public interface ResultsListener {
	void onReset();

	void onCrimesLoaded(CrimeList crimeList);

	void onMonthsLoaded(String[] months);

	void onNeighbourhoodLoaded(Neighbourhood item, int extra);
}
