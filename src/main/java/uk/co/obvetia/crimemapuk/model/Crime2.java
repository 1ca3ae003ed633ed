package uk.co.obvetia.crimemapuk.model;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;

import uk.co.obvetia.crimemapuk.activities.SettingsActivity;
import uk.co.obvetia.crimemapuk.data.CrimeDataLoader;

/**
 * Holds the details of a group of crimes at the same place
 */
public final class Crime2
{
	public double longitude;
	public double latitude;
	public String name;
	public String date;

	/**
	 * Raw map from category to Integer count. Only categories added at least once are keys, so a
	 * missing key means zero.
	 */
	private EnumMap categoryCounts = new EnumMap(CrimeCategory.class);

	/**
	 * Constructor
	 * @param firstCrime First crime to initialise from
	 */
	public Crime2(Crime firstCrime)
	{
		// Copies position, name and date only; the first crime's category is not counted until
		// addCrime is called.
		longitude = firstCrime.longitude;
		latitude = firstCrime.latitude;
		name = firstCrime.name;
		date = firstCrime.date;
	}
	
	/**
	 * Return the total number of crimes in this crime list
	 * @return Total number of crimes in this crime list
	 */
	private int totalCount()
	{
		int result = 0;
		Object[] countObjects = categoryCounts.values().toArray();
		for (int i = 0; i < countObjects.length; i ++)
		{
			result += ((Integer)countObjects[i]).intValue();
		}
		
		return result;
	}
	
	/**
	 * Return the dominant crime category in this crime list
	 * @return Dominant crime category in this crime list
	 */
	public final CrimeCategory dominantCategory()
	{
		// Depends on how many categories are present, not on their counts. No keys gives NONE, one
		// key gives that category, two or more give ALL. For example, 5 BURGLARY and 1 DRUGS
		// yields ALL.
		return (categoryCounts.keySet().size() == 0) ? CrimeCategory.NONE : (categoryCounts.keySet().size() == 1) ? (CrimeCategory) categoryCounts.keySet().toArray()[0] : CrimeCategory.ALL;
	}

	/**
	 * Add crime of given type to crime list
	 * @param type Crime type to add 
	 */
	public final void addCrime(CrimeCategory type)
	{
		// Adding any crime first re-enables every crime type when all of them are hidden.
		if (SettingsActivity.allCrimeTypesHidden())
		{
			SettingsActivity.enableAllCrimeTypes();
		}
		
		// Null and NONE are ignored, so they never become keys and never count toward the dominant
		// category.
		if ((type != null) && (type != CrimeCategory.NONE))
		{
			if (categoryCounts.containsKey(type))
			{
				categoryCounts.put(type, Integer.valueOf(((Integer)categoryCounts.get(type)).intValue() + 1));
			}
			else
			{
				categoryCounts.put(type, Integer.valueOf(1));
			}
		}
	}

	/**
	 * Return the total number of crimes of given category in this crime list
	 * @param type Crime category to return total number for
	 * @return Total number of crimes of given category in this crime list
	 */
	public final int countFor(CrimeCategory type)
	{
		return categoryCounts.containsKey(type) ? ((Integer)categoryCounts.get(type)).intValue() : 0;
	}
	
	/**
	 * Return a list of the numbers of crimes in this crime list
	 * @return List of the numbers of crimes in this crime list
	 */
	public final ArrayList getCrimeCounts()
	{
		final ArrayList result = new ArrayList();
		
		boolean hasOther = false;
		// EnumMap iterates in declaration order. OTHER is declared second, so it is held back here
		// and appended last. NONE and ALL are never listed.
		for (CrimeCategory category : ((EnumMap<CrimeCategory, Integer>)categoryCounts).keySet())
		{
			if ((category != CrimeCategory.NONE) && (category != CrimeCategory.ALL))
			{
				if (category != CrimeCategory.OTHER)
				{
					result.add(new CrimeCount(CrimeTypes.nameResource(category), countFor(category), CrimeTypes.iconResource(category)));
				}
				else
				{
					hasOther = true;
				}
			}
		}
		
		if (hasOther)
		{
			result.add(new CrimeCount(CrimeTypes.nameResource(CrimeCategory.OTHER), countFor(CrimeCategory.OTHER), CrimeTypes.iconResource(CrimeCategory.OTHER)));
		}
		
		return result;
	}

	/**
	 * Return the formatted date
	 * @return Formatted date, or the raw date if it cannot be parsed
	 */
	public final String formattedDate()
	{
		String result;
		try 
		{
			final Date d = CrimeDataLoader.dateParser.parse(date);
			result = CrimeDataLoader.dateFormatter.format(d);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
			// An unparseable date is returned unchanged instead of failing.
			result = date;
		}
		
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override 
	public final boolean equals(Object o)
	{
		return (o instanceof Crime2) && ((Crime2) o).latitude == latitude && ((Crime2) o).longitude == longitude && ((Crime2) o).name.equals(name);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override 
	public final int hashCode()
	{
		// Coordinate sum times 10000 plus the name hash, truncated to int. For example, lat 51.5
		// and lon -0.1 give 514000 plus the name hash. name must be non-null.
		return (int) ((latitude + longitude) * 10000 + name.hashCode());
	}
	
	/*
	 *(non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override 
	public final String toString()
	{
		return "lat[" + latitude + "] lon[" + longitude + "] name[" + name + "] count{" + totalCount() + "}";
	}
}
