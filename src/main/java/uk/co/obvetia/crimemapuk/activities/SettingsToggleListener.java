package uk.co.obvetia.crimemapuk.activities;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import uk.co.obvetia.crimemapuk.model.SettingsItem;

/**
 * Listen for setting changes
 */
final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Settings activity
	 */
	final SettingsActivity activity;

	/**
	 * Setting changed
	 */
	final SettingsItem setting;

	/**
	 * Constructor
	 * @param activity Settings activity
	 * @param setting Setting changed
	 */
	SettingsToggleListener(final SettingsActivity activity, final SettingsItem setting)
	{
		this.activity = activity;
		this.setting = setting;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// Stores the toggled state under this setting's key string. commit() writes synchronously,
		// so the value is saved before listeners are told the crime types changed.
		final SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean(activity.getString(setting.keyResId), isChecked);
		editor.commit();

		SettingsActivity.notifyCrimeTypeChanged();
	}
}
