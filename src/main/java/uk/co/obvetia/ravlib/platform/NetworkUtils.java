/*
 * Reports whether the device has an active network that is connected, using the application
 * context from RavApplication; having no active network counts as offline.
 */
package uk.co.obvetia.ravlib.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;

public final class NetworkUtils
{
	public static boolean isOnline()
    {
		ConnectivityManager cm = ((ConnectivityManager)RavApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected())
	    	return true;
	    else
	    	return false;
	}
}
