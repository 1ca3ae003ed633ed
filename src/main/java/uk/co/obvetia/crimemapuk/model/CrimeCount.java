package uk.co.obvetia.crimemapuk.model;

/**
 * Holds a count of crimes for a particular crime type
 */
public final class CrimeCount
{
	/**
	 * Crime type name resource ID
	 */
	public int nameResId;
	
	/**
	 * Crime count text
	 */
	public String countText;
	
	/**
	 * Crime type icon resource ID
	 */
	public int iconResId;

	/**
	 * Constructor
	 * @param nameResId Crime type name resource ID
	 * @param count Crime count
	 * @param iconResId Crime type icon resource ID
	 */
	public CrimeCount(int nameResId, int count, int iconResId)
	{
		this.nameResId = nameResId;
		// The count is kept as display text, for example 3 becomes "3".
		countText = "" + count;
		this.iconResId = iconResId;
	}
}
