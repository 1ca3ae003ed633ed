/*
 * Holds the values of one purchase response after they are posted to an observer's handler. Its
 * run method calls onPurchaseEvent, which takes no arguments, so the stored fields are not passed
 * on by run.
 */
package uk.co.obvetia.ravlib.platform.inapp;

/**
 * Runnable that notifies the observer of a purchase response.
 */
final class PurchaseStateRunnable implements Runnable
{
	final PurchaseObserver	observer;
	final PurchaseResult	state;
	final String			productId;
	/**
	 * Holds the product quantity that postPurchaseResponse passes in this position.
	 */
	final int				responseCode;
	final long				purchaseTime;
	final String			developerPayload;

	PurchaseStateRunnable( PurchaseObserver observer, PurchaseResult state, String productId, int responseCode, long purchaseTime, String developerPayload )
	{
		this.observer = observer;
		this.state = state;
		this.productId = productId;
		this.responseCode = responseCode;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	public final void run()
	{
		observer.onPurchaseEvent();
	}
}
