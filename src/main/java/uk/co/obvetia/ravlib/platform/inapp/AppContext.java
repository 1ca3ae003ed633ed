/*
 * Package-private holder of three strings, whose tag BillingLog uses as its log tag.
 */
package uk.co.obvetia.ravlib.platform.inapp;

public final class AppContext
{
	String	context;
	String	tag;
	String	label;
}
