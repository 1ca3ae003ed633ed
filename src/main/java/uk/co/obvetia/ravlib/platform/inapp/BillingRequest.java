/*
 * Base of the billing calls. A subclass names the method and adds its own keys, and runRequest
 * either sends the bundle at once through the bound service or binds and queues it. The shared
 * state lives in static BillingService fields: marketBilling, which is null while unbound;
 * pendingRequests; and requestMap, which is keyed by the request id the service answers with.
 * runIfConnected can be called again later for queued requests, since it rebuilds the bundle each
 * time.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to the Market billing service. It is sent at once when the service is bound,
 * otherwise it waits in BillingService.pendingRequests until the binding is made.
 */
abstract class BillingRequest
{
	final BillingService	service;
	final int				startId;

	BillingRequest( BillingService service, int startId )
	{
		this.service = service;
		this.startId = startId;
	}

	/**
	 * @return the Market billing method name
	 */
	abstract String method();

	/**
	 * Adds the method's own keys to the request
	 */
	abstract void addParams( Bundle request );

	/**
	 * Sends the request, or queues it and binds to the Market service.
	 * @return false when it could not be sent nor the service bound
	 */
	final boolean runRequest()
	{
		// Tried first, so a bound service gets the request without another bind.
		if( runIfConnected() ) {
			return( true );
		}
		// The request is queued only when bindMarketService reports success. If binding fails,
		// nothing is queued and the caller gets false.
		if( service.bindMarketService() ) {
			BillingService.pendingRequests.add( this );
			return( true );
		}
		return( false );
	}

	/**
	 * Sends the request when the Market service is bound. The answer's request id is kept in
	 * BillingService.requestMap until its RESPONSE_CODE arrives.
	 * @return whether it was sent
	 */
	final boolean runIfConnected()
	{
		if( BillingService.marketBilling == null ) {
			return( false );
		}
		final Bundle request = new Bundle();
		// The common keys go in before addParams, so a subclass that used the same key would
		// overwrite them.
		request.putString( "BILLING_REQUEST", method() );
		request.putInt( "API_VERSION", 2 );
		request.putString( "PACKAGE_NAME", service.getPackageName() );
		addParams( request );
		try {
			final Bundle response = BillingService.marketBilling.a( request );
			if( response != null && response.containsKey( "REQUEST_ID" ) ) {
				// A response without REQUEST_ID still counts as sent, but no later answer can be
				// matched to it.
				BillingService.requestMap.put( Long.valueOf( response.getLong( "REQUEST_ID" ) ), this );
			}
			return( true );
		}
		catch( RemoteException e ) {
			BillingLogger.logException( "BillingRequest", "remote billing service crashed", e );
			// Clearing the binder makes later runIfConnected calls return false at once, so
			// runRequest binds again.
			BillingService.marketBilling = null;
			return( false );
		}
	}
}
