/*
 * Maps each CrimeCategory to the drawable or string resource IDs for its map pin, list icon,
 * display name, preference key and settings title and description. Every lookup follows the same
 * pattern: a fallback resource is assigned first, then a switch replaces it for the listed
 * categories, so any category without a case keeps the fallback. The methods are independent and
 * stateless. Because each switches directly on the argument, passing null throws a
 * NullPointerException rather than returning the fallback.
 */
package uk.co.obvetia.crimemapuk.model;

import uk.co.obvetia.crimemapuk.R;

/**
 * Helper functions for crime types
 */
public final class CrimeTypes
{
	/**
	 * Return pin image resource for given crime type
	 * @param type Crime type
	 * @return Pin image resource for given crime type
	 */
	public static int pinResource(CrimeCategory type)
	{
		// ALL has no case below, so it is the only category that keeps this multi-crime pin.
		int result = R.drawable.pin_multi;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.drawable.pin_asb;
				break;
							
			case BURGLARY:
				result = R.drawable.pin_burglary;
				break;
							
			case ROBBERY:
				result = R.drawable.pin_robbery;
				break;
							
			case VEHICLE:
				result = R.drawable.pin_vehicle;
				break;
							
			case VIOLENT:
				result = R.drawable.pin_violent;
				break;
							
			case OTHER:
				result = R.drawable.pin_other;
				break;

			case ARSON:
				result = R.drawable.pin_arson;
				break;

			case DRUGS:
				result = R.drawable.pin_drugs;
				break;

			case OTHER_THEFT:
				result = R.drawable.pin_theft;
				break;

			case WEAPONS:
				result = R.drawable.pin_weapons;
				break;

			case SHOPLIFTING:
				result = R.drawable.pin_shoplift;
				break;

			case BIKE_THEFT:
				result = R.drawable.pin_theft_bike;
				break;

			case PUBLIC_ORDER:
				result = R.drawable.pin_public_disorder;
				break;

			case PERSON_THEFT:
				result = R.drawable.pin_theft_person;
				break;

			// NONE gets its own pin rather than the fallback, unlike ALL.
			case NONE:
				result = R.drawable.pin_hood;
				break;

			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Return icon resource for given crime type
	 * @param type Crime type
	 * @return Icon resource for given crime type
	 */
	public static int iconResource(CrimeCategory type)
	{
		// Only OTHER and NONE end with this icon; every other category either has its own case or,
		// like ALL, hits the default branch.
		int result = R.drawable.other_00;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.drawable.asb_00;
				break;
							
			case BURGLARY:
				result = R.drawable.burglary_00;
				break;
							
			case ROBBERY:
				result = R.drawable.robbery_00;
				break;
							
			case VEHICLE:
				result = R.drawable.vehicle_00;
				break;
							
			case VIOLENT:
				result = R.drawable.violent_00;
				break;
							
			// OTHER and NONE fall through together and break without assigning, so they keep the
			// initial other icon.
			case OTHER:
			case NONE:
				break;

			case ARSON:
				result = R.drawable.arson_00;
				break;

			case DRUGS:
				result = R.drawable.drugs_00;
				break;

			case OTHER_THEFT:
				result = R.drawable.theft_00;
				break;

			case WEAPONS:
				result = R.drawable.weapons_00;
				break;

			case SHOPLIFTING:
				result = R.drawable.shoplift_00;
				break;

			case BIKE_THEFT:
				result = R.drawable.theft_bike_00;
				break;

			case PUBLIC_ORDER:
				result = R.drawable.public_disorder_00;
				break;

			case PERSON_THEFT:
				result = R.drawable.theft_person_00;
				break;

			// Every category except ALL is listed above, so only ALL reaches this branch and gets
			// the multi icon.
			default:
				result = R.drawable.multi_00;
				break;
		}
		
		return result;
	}
	
	/**
	 * Return name resource for given crime type
	 * @param type Crime type
	 * @return Name resource for given crime type
	 */
	public static int nameResource(CrimeCategory type)
	{
		// Only NONE keeps this generic string, because it is the one category without a case;
		// OTHER gets its own other_crime string.
		int result = R.string.other;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.string.anti_social_behaviour;
				break;
							
			case BURGLARY:
				result = R.string.burglary;
				break;
							
			case ROBBERY:
				result = R.string.robbery;
				break;
							
			case VEHICLE:
				result = R.string.vehicle_crime;
				break;
							
			case VIOLENT:
				result = R.string.violent_crime;
				break;
							
			case OTHER:
				result = R.string.other_crime;
				break;
							
			case ARSON:
				result = R.string.arson;
				break;
							
			case DRUGS:
				result = R.string.drug_crime;
				break;
							
			case OTHER_THEFT:
				result = R.string.theft;
				break;
							
			case WEAPONS:
				result = R.string.weapon_crime;
				break;
							
			case SHOPLIFTING:
				result = R.string.shoplifting_crime;
				break;
							
			case BIKE_THEFT:
				result = R.string.bike_crime;
				break;
							
			case PUBLIC_ORDER:
				result = R.string.public_order_crime;
				break;
							
			case PERSON_THEFT:
				result = R.string.person_theft_crime;
				break;
							
			// ALL is named here, unlike in keyResource, so a grouped list entry can show an "all
			// crime" label.
			case ALL:
				result = R.string.all_crime;
				break;
							
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Return key resource for given crime type
	 * @param type Crime type
	 * @return Key resource for given crime type
	 */
	public static int keyResource(CrimeCategory type)
	{
		// OTHER, ALL and NONE have no case, so all three return this same key resource and
		// therefore share one setting.
		int result = R.string.key_other;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.string.key_asb;
				break;
							
			case BURGLARY:
				result = R.string.key_burglary;
				break;
							
			case ROBBERY:
				result = R.string.key_robbery;
				break;
							
			case VEHICLE:
				result = R.string.key_vehicle;
				break;
							
			case VIOLENT:
				result = R.string.key_violent;
				break;

			case ARSON:
				result = R.string.key_arson;
				break;

			case DRUGS:
				result = R.string.key_drugs;
				break;

			case OTHER_THEFT:
				result = R.string.key_theft;
				break;

			case WEAPONS:
				result = R.string.key_weapons;
				break;

			case SHOPLIFTING:
				result = R.string.key_shoplifting;
				break;

			case BIKE_THEFT:
				result = R.string.key_bicycle;
				break;

			case PUBLIC_ORDER:
				result = R.string.key_public_order;
				break;

			case PERSON_THEFT:
				result = R.string.key_theft_person;
				break;

			// Reached by OTHER, ALL and NONE, which keep key_other.
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Return settings title resource for given crime type
	 * @param type Crime type
	 * @return Settings title resource for given crime type
	 */
	public static int settingsTitleResource(CrimeCategory type)
	{
		// OTHER and NONE have no case and share this title; ALL has its own multi title below.
		int result = R.string.settings_other_title;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.string.settings_asb_title;
				break;
							
			case BURGLARY:
				result = R.string.settings_burglary_title;
				break;
							
			case ROBBERY:
				result = R.string.settings_robbery_title;
				break;
							
			case VEHICLE:
				result = R.string.settings_vehicle_title;
				break;
							
			case VIOLENT:
				result = R.string.settings_violent_title;
				break;

			case ARSON:
				result = R.string.settings_arson_title;
				break;

			case DRUGS:
				result = R.string.settings_drugs_title;
				break;
							
			case OTHER_THEFT:
				result = R.string.settings_theft_title;
				break;

			case WEAPONS:
				result = R.string.settings_weapons_title;
				break;

			case SHOPLIFTING:
				result = R.string.settings_shoplifting_title;
				break;

			case BIKE_THEFT:
				result = R.string.settings_bicycle_title;
				break;

			case PUBLIC_ORDER:
				result = R.string.settings_public_order_title;
				break;

			case PERSON_THEFT:
				result = R.string.settings_theft_person_title;
				break;

			// ALL gets a dedicated title, so a settings entry for all crime types reads
			// differently from the other entry.
			case ALL:
				result = R.string.settings_multi_title;
				break;

			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Return settings description resource for given crime type
	 * @param type Crime type
	 * @return Settings description resource for given crime type
	 */
	public static int settingsDescResource(CrimeCategory type)
	{
		// Mirrors settingsTitleResource: OTHER and NONE share this description and ALL has its
		// own.
		int result = R.string.settings_other_desc;
		
		switch (type)
		{
			case ANTI_SOCIAL_BEHAVIOUR:
				result = R.string.settings_asb_desc;
				break;
							
			case BURGLARY:
				result = R.string.settings_burglary_desc;
				break;
							
			case ROBBERY:
				result = R.string.settings_robbery_desc;
				break;
							
			case VEHICLE:
				result = R.string.settings_vehicle_desc;
				break;
							
			case VIOLENT:
				result = R.string.settings_violent_desc;
				break;

			case ARSON:
				result = R.string.settings_arson_desc;
				break;

			case DRUGS:
				result = R.string.settings_drugs_desc;
				break;
							
			case OTHER_THEFT:
				result = R.string.settings_theft_desc;
				break;

			case WEAPONS:
				result = R.string.settings_weapons_desc;
				break;

			case SHOPLIFTING:
				result = R.string.settings_shoplifting_desc;
				break;

			case BIKE_THEFT:
				result = R.string.settings_bicycle_desc;
				break;

			case PUBLIC_ORDER:
				result = R.string.settings_public_order_desc;
				break;

			case PERSON_THEFT:
				result = R.string.settings_theft_person_desc;
				break;

			case ALL:
				result = R.string.settings_multi_desc;
				break;

			default:
				break;
		}
		
		return result;
	}
}
