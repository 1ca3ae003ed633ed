/*
 * Checked exception for failed purchases, created with or without a message.
 */
package uk.co.obvetia.ravlib.platform.inapp;

public final class PurchaseException extends Exception
{
	private static final long	serialVersionUID	= 1L;

	public PurchaseException()
	{
	}

	public PurchaseException( String message )
	{
		super( message );
	}
}
