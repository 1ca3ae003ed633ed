/*
 * Plain data for one settings row: resource ids for the title, description and pin, whether the
 * row shows a toggle and, for crime types, the preference key resource. Each constructor fills a
 * different subset of the fields.
 */
package uk.co.obvetia.crimemapuk.model;

/**
 * A row of the settings screen
 */
public final class SettingsItem
{
	public int titleRes;
	public int descriptionRes;
	public int pinRes;

	/**
	 * Preference key resource of a toggleable row, 0 for the others
	 */
	public int keyResId;
	public boolean toggleable;

	/**
	 * Constructor for a crime type's row, which has a toggle
	 * @param titleRes Title resource
	 * @param descriptionRes Description resource
	 * @param pinRes Pin image resource
	 * @param keyResId Preference key resource
	 */
	public SettingsItem(int titleRes, int descriptionRes, int pinRes, int keyResId)
	{
		this.titleRes = titleRes;
		this.descriptionRes = descriptionRes;
		this.pinRes = pinRes;
		this.keyResId = keyResId;
		// A row built with a key always toggles.
		toggleable = true;
	}

	/**
	 * Constructor for a row without a preference key
	 * @param titleRes Title resource
	 * @param descriptionRes Description resource
	 * @param pinRes Pin image resource
	 * @param toggleable Whether the row shows a toggle
	 */
	public SettingsItem(int titleRes, int descriptionRes, int pinRes, boolean toggleable)
	{
		this.titleRes = titleRes;
		this.descriptionRes = descriptionRes;
		this.pinRes = pinRes;
		// keyResId stays 0 here, so a row built this way has no preference key even when
		// toggleable is true.
		this.toggleable = toggleable;
	}
}
