package uk.co.obvetia.crimemapuk.listeners;

import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;

/**
 * Callbacks for reset, selection, category load and item load events.
 */
public interface ResultsListener {
	void onReset();

	void onSelection(CrimeList crimeList);

	void onCategoriesLoaded(String[] categories);

	void onItemsLoaded(Neighbourhood item, int messageResource);
}
