package uk.co.obvetia.crimemapuk.model;

import java.util.ArrayList;

/**
 * List of reported crimes at a location
 */
public final class CrimeList
{
	/**
	 * List of crimes
	 */
	public ArrayList crimes = new ArrayList();
}
