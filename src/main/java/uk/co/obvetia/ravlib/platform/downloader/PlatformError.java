package uk.co.obvetia.ravlib.platform.downloader;

import java.util.Locale;

import uk.co.obvetia.ravlib.log.Logger;

/**
 * Encapsulation of Response errors with localised error message strings.
 */
public final class  PlatformError
{
	public int errorCode;
	private int domain;

	public String localisedError;

	/**
	 * @param domain error domain: 1 downloader, 2 location, 3 in-app billing
	 * @param errorCode status code within the domain
	 */
	public PlatformError( int domain, int errorCode )
	{
		// A code that has no text in its domain keeps this empty message.
		String errorTxt = "";
		// the language is looked up, but only English strings exist
		Locale.getDefault().getLanguage();

		if(domain == 1)
		{
			//DOWNLOADER

			if ("".length() == 0)
			{
				// English as default
				//Choose proper statusCode
				switch (errorCode)
				{
				    case -5:
						errorTxt = "Unable to download, please check available disk space.";
						break;

					case -4:
						errorTxt = "Error reading response from server.";
						break;

					case -3:
					    errorTxt = "Invalid URI.";
						break;

					case -2:
						errorTxt = "Network connection lost.";
						break;

					case -1:
						errorTxt = "No internet connection.";
						break;

					case -6:
						errorTxt = "Unable to download, the requested resource is not available.";
						break;

					default:
						break;
				}
			}

		}
		else if(domain == 2)
		{
			//LOCATION

			if ("".length() == 0)
			{
				// English as default
				//Choose proper statusCode

				switch (errorCode)
				{
					case -1:
						errorTxt = "Location services are disabled.";
						break;

					default:
						break;
				}
			}

		}
		else if(domain == 3)
		{
			//IN APP BILLING


			if ("".length() == 0)
			{
				// English as default
				//Choose proper statusCode

				switch (errorCode)
				{

					case -1:
						errorTxt = "In-application billing is currently unavailable.";
						break;

					case -5:
						errorTxt = "In-app billing is not supported on this device.";
						break;

					case -2:
						errorTxt = "The in-application item is not available for purchase.";
						break;

					case -3:
						errorTxt = "In-app purchasing service is busy.";
						break;

					case -10:
						errorTxt = "An error has occurred while attempting to purchase the item.";
						break;

					case -4:
						errorTxt = "Please go to Google Play/Market to set up a Google account to continue. ";
						break;

					default:
						break;
				}
			}


		}
		else
		{
		// An unknown domain is still stored, but it gets only an empty message.
		Logger.verbose("RavError", "***Unknown Domain*** No localised strings available." + "  Domain:"+domain +" StatusCode: "+errorCode);
		}


		// Set after the lookup so every branch stores the same fields.
		this.domain = domain;
		this.errorCode = errorCode;
		localisedError = errorTxt;

	}


	/**
	 * Used for a manual passing in of a localised error string.
	 */
	private PlatformError( int domain, int errorCode, String localisedError )
	{
		// Skips the lookup, so the given text is stored as it is.
		this.domain = domain;
		this.errorCode = errorCode;
		this.localisedError = localisedError;
	}

	@Override
	public final String toString()
	{
		return super.toString() + "Domain:" + domain + " errorCode:"
				+ errorCode + " LocalisedError:" + localisedError;
	}
}
