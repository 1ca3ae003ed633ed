/*
 * Static logging helpers for billing code that prefix each message with an entry ID. Info, warning
 * and debug messages reach Logger only while loggingEnabled is set, which starts false. Error and
 * exception messages always go to Tracker.logKeyValue. Every helper uses the tag of an AppContext
 * that is read once from AdvertConfig during class initialisation.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import java.util.HashSet;
import java.util.Set;

import uk.co.obvetia.config.AdvertConfig;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

public abstract class BillingLog
{
	/**
	 * This flag gates only the info, warning and debug helpers, while errors and exceptions are
	 * logged regardless.
	 */
	protected static boolean	loggingEnabled	= false;
	protected static Set		pendingSet		= new HashSet();

	protected static BillingLog	instance;

	static{
		instance = null;
	}

	private static AppContext appConfig;

	static{
		// The context is fetched once when the class loads, and every helper dereferences
		// appConfig.tag, so it has to be non-null by then.
		appConfig = AdvertConfig.getAppContext();
	}

	public static final void logInfo( String entryId, String msg )
	{
		if( loggingEnabled ) {
			Logger.info( appConfig.tag, entryId + " - " + msg );
		}
	}

	public static final void logException( String entryId, String msg, Exception exc )
	{
		Tracker.logKeyValue( appConfig.tag, entryId + " - " + msg + "exc:" + exc );
	}

	public static final void logWarning( String entryId, String msg )
	{
		if( loggingEnabled ) {
			Logger.warn( appConfig.tag, entryId + " - " + msg );
		}
	}

	public static final void logDebug( String entryId, String msg )
	{
		if( loggingEnabled ) {
			Logger.debug( appConfig.tag, entryId + " - " + msg );
		}
	}

	public static final void logError( String entryId, String msg )
	{
		Tracker.logKeyValue( appConfig.tag, entryId + " - " + msg );
	}
}
