/*
 * Holds a neighbourhood's name, centre coordinates, contact details, population and description,
 * filled by fromJson from a JSON object whose keys are each optional. displaySlug turns the
 * hyphenated slug into title-cased words for display, with capitaliseWords doing the casing.
 */
package uk.co.obvetia.crimemapuk.model;

import java.util.EnumMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A neighbourhood read from JSON
 */
public final class Neighbourhood
{
	public String id;
	public String slug;
	public String name;
	
	public String description;

	public String population;
	
	// contact information
	public String email;
	public String telephone;
	public String website;
	
	// centre of neighbourhood
	public double latitude;
	public double longitude;
	
	private EnumMap categoryCounts = new EnumMap(CrimeCategory.class);
	private EnumMap categoryShares = new EnumMap(CrimeCategory.class);

	/**
	 * Capitalise each word
	 * @param words Words to capitalise
	 * @return Capitalised words
	 */
	private static String capitaliseWords(String words)
	{
		String result;
		
		if (words == null)
		{
			result = "";
		}
		else
		{
			// Lowercasing with the UK locale first means only the letters chosen below end up
			// upper case, e.g. "o'neill-st" becomes "O'Neill-st".
			final char[] wordArray = words.toLowerCase(Locale.UK).toCharArray();
			boolean capitaliseNext = false;
			for (int i = 0; i < wordArray.length; i ++)
			{
				// The first letter after a reset is capitalised; the flag then stays set so later
				// letters stay lower case.
				if (!capitaliseNext && Character.isLetter(wordArray[i]))
				{
					wordArray[i] = Character.toUpperCase(wordArray[i]);
					capitaliseNext = true;
				}
				else
				{
					// Only whitespace, '.' and an apostrophe start a new word; a hyphen or a digit
					// does not, so the letter after it stays lower case.
					if (Character.isWhitespace(wordArray[i]) || (wordArray[i] == '.') || (wordArray[i] == '\''))
					{
						capitaliseNext = false;
					}
				}
			}
			
			result = String.valueOf(wordArray);
		}
		
		return result;
	}

	/**
	 * Return a displayable slug
	 * @return Displayable slug
	 */
	public final String displaySlug()
	{
		String result;
		
		if (slug == null)
		{
			result = "";
		}
		else
		{
			String slugCopy = slug;
			if (slugCopy != null)
			{
				final StringBuffer replacedString = new StringBuffer();
				for (int i = 0; i < slugCopy.length(); i ++)
				{
					final char c = slugCopy.charAt(i);
					// Hyphens become spaces before capitalising so each slug part is treated as a
					// word, e.g. "city-centre" becomes "City Centre".
					if (c == '-')
					{
						replacedString.append(' ');
					}
					else
					{
						replacedString.append(c);
					}
				}
				
				slugCopy = replacedString.toString();
			}
			
			result = capitaliseWords(slugCopy);
		}
		
		return result;
	}
	
	/**
	 * Read fields from given JSON object
	 * @param json JSON object containing fields
	 */
	public final void fromJson(JSONObject json)
	{
		// A single try wraps every read, so the first failure skips all later fields while those
		// already assigned keep their new values.
		try 
		{
			if (json.has("name"))
			{
				this.name = json.getString("name");
			}

			if (json.has("centre"))
			{
				final JSONObject centre = json.getJSONObject("centre");
				if (centre.has("latitude"))
				{
					// The coordinates are read as strings and parsed, so a non-numeric value
					// throws NumberFormatException, which is caught below.
					latitude = Double.parseDouble(centre.getString("latitude"));
				}
				
				if (centre.has("longitude"))
				{
					this.longitude = Double.parseDouble(centre.getString("longitude"));
				}
			}

			if (json.has("contact_details"))
			{
				final JSONObject contactDetails = json.getJSONObject("contact_details");
				if (contactDetails.has("website"))
				{
					this.website = contactDetails.getString("website");
				}
				
				if (contactDetails.has("email"))
				{
					this.email = contactDetails.getString("email");
				}
				
				if (contactDetails.has("telephone"))
				{
					this.telephone = contactDetails.getString("telephone");
				}
			}
			
			// extra
			if (json.has("population"))
			{
				this.population = json.getString("population");
			}
			
			if (json.has("description"))
			{
				this.description = json.getString("description");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Return the name of this Neighbourhood
	 * @return Name of this Neighbourhood
	 */
	public final String getName()
	{
		return (name == null) ? "" : name;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override	
	public final int hashCode()
	{
		// id is dereferenced, so it must be set first; fromJson never assigns it. The double sum
		// is truncated toward zero by the int cast.
		return (int) (latitude + longitude + id.hashCode());
	}	
}
