/*
 * Concrete subclass through which billing code calls the inherited static log helpers, and which
 * also holds the purchased action string.
 */
package uk.co.obvetia.ravlib.platform.inapp;

public final class BillingLogger extends BillingLog {

	private static boolean verboseEnabled = false;
	private static boolean traceEnabled = false;

	public static String purchasedAction = "com.attidomobile.inapp.itempurchased";
}
