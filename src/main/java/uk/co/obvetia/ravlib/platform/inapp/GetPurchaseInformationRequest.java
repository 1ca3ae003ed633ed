/*
 * Sends notification ids for GET_PURCHASE_INFORMATION with a fresh nonce from PurchaseVerifier.
 * PurchaseVerifier.verifyPurchase later requires that nonce to appear in the signed answer.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.os.Bundle;

/**
 * Asks the Market for the purchase information of the given notifications
 */
final class GetPurchaseInformationRequest extends BillingRequest
{
	final String[]	notifyIds;

	GetPurchaseInformationRequest( BillingService service, int startId, String[] notifyIds )
	{
		super( service, startId );
		this.notifyIds = notifyIds;
	}

	@Override
	final String method()
	{
		return( "GET_PURCHASE_INFORMATION" );
	}

	@Override
	final void addParams( Bundle request )
	{
		request.putStringArray( "NOTIFY_IDS", notifyIds );
		// Called each time runIfConnected builds the bundle, so every send registers its own
		// nonce.
		request.putLong( "NONCE", PurchaseVerifier.generateNonce() );
	}
}
