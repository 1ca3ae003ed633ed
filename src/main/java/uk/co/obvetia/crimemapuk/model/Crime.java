/*
 * Holds one reported crime's category, position, name and date as public fields, joined by
 * toString for display or logging.
 */
package uk.co.obvetia.crimemapuk.model;

/**
 * An individual reported crime
 */
public final class Crime
{
	public CrimeCategory category;
	public String date;
	public double latitude;
	public double longitude;
	public String name;
	
	/*
	 *(non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override public final String toString()
	{
		// Needs category set first, as it is dereferenced here.
		return category.toString() + " pos=" + latitude + "," + longitude + " " + name + " [" + date + "]";
	}
}
