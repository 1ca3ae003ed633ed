package uk.co.obvetia.ravlib.platform.thirdpartywrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.b.a.d;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;
import uk.co.obvetia.ravlib.log.Logger;

/**
 * Wrapper for the tracking library.
 * 
 * Tracking is only enabled when the application's manifest has the
 * Crashlytics API key meta-data.
 */
public final class Tracker
{
    /**
     * Checks if the manifest makes reference to the Crashlytics
     * API key. If so, tracking is enabled
     * 
     * @return Boolean determining whether tracking is enabled.
     */
    public static boolean isEnabled()
    {
        // Any failure leaves tracking disabled. That includes no context, an unknown package, or a
        // manifest without meta-data, which gives a null bundle.
        boolean retVal = false;
        try
        {
            Context ctx = RavApplication.getContext();
            PackageManager pm = ctx.getPackageManager();
            // The manifest is read again on every call. Nothing is cached.
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            Bundle b = ai.metaData;

            String value = b.getString("com.crashlytics.ApiKey");

            // A missing or empty key both count as disabled.
            if (value != null && value.length() > 0)
            {
                retVal = true;
            }
        }
        catch (Exception e)
        {
            // Tracking stays disabled if the meta-data can't be read
        }

        return retVal;
    }

    /**
     * Logs the supplied message as a "log message"
     * 
     * @param message - the message to be logged
     */
    public static void logMessage(String message)
    {
        // When tracking is disabled, this does nothing.
        if (isEnabled()) {
            d.b(message);
        }
    }

    /**
     * Logs the supplied key/value as a "log message"
     * 
     * @param key
     * @param value
     */
    public static void logKeyValue(String key, String value)
    {
        try
        {
            // The pair is always logged locally, but forwarded only when tracking is enabled.
            // Errors are caught too, so callers never see a throw.
            Logger.error(key, value);
            logMessage(key + " : " + value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a tracking session when tracking is enabled.
     * 
     * @param context
     */
    public static void startSession(Context context)
    {
        // Failures are reported through logKeyValue instead of propagating, so onStart in the
        // tracked activities always completes.
        try {
            if (isEnabled()) {
                d.a(context);
            }
        }
        catch (Exception e)
        {
            logKeyValue("RavTracking", "Exception in startSession() - " + e.toString());
        }
        catch (Error e)
        {
            logKeyValue("RavTracking", "Error in startSession() - " + e.toString());
        }
    }

    // ************************************************************************
    //
    // Log event
    //
    // ************************************************************************

    /**
     * Logs an event with one or two key/value pairs.
     * 
     * @param event
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @param doBackup
     */
    public static void logEvent(String event, String key1, String value1, String key2, String value2, boolean doBackup)
    {
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key1, value1);
            // A null key2 means a single pair, and value2 is then ignored. key1 may be null
            // because HashMap accepts a null key.
            if (key2 != null)
            {
                map.put(key2, value2);
            }

            // The forwarded message format depends on whether a second pair was given.
            if (key2 != null)
            {
                logMessage(event + " : " + key1 + " - " + value1 + "  ,  " + key2 + " - " + value2);
            }
            else
            {
                logMessage(event + " : " + key1 + " - " + value1);
            }

        }
        catch (Exception e)
        {
            logKeyValue("RavTracking", "Exception in logEvent(" + event + ", " + key1 + ", " + value1 + ", " + key2 + ", " + value2 + ", false) - " + e.toString());
        }
        catch (Error e)
        {
            logKeyValue("RavTracking", "Error in logEvent(" + event + ", " + key1 + ", " + value1 + ", " + key2 + ", " + value2 + ", false) - " + e.toString());
        }
    }

    /*
     * Walks the key/value pairs relating to a given event.
     * 
     * @param event
     * @param map
     */
    public static void logEventMap(String event, Map map)
    {
        // A null map or a non-String key throws inside the try, and the failure is reported
        // through logKeyValue.
        try
        {
            // Walks the map's entries; nothing is logged for them
            Iterator<?> it = map.keySet().iterator();
            String key;
            while (it.hasNext())
            {
                key = (String) it.next();
                map.get(key);
            }
        }
        catch (Exception e)
        {
            logKeyValue("RavTracking", "Exception in logEvent(" + event + ", ...) - " + e.toString());
        }
        catch (Error e)
        {
            logKeyValue("RavTracking", "Error in logEvent(" + event + ", ...) - " + e.toString());
        }
    }

    public static void logEventStub(String event, String key1, String value1)
    {
    }
}
