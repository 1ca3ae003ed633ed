/*
 * Carries the notification ids given at construction under NOTIFY_IDS. The common keys and the
 * sending or queueing come from BillingRequest.runRequest.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.os.Bundle;

/**
 * Tells the Market that the given notifications were received
 */
final class ConfirmNotificationsRequest extends BillingRequest
{
	final String[]	notifyIds;

	ConfirmNotificationsRequest( BillingService service, int startId, String[] notifyIds )
	{
		super( service, startId );
		this.notifyIds = notifyIds;
	}

	@Override
	final String method()
	{
		return( "CONFIRM_NOTIFICATIONS" );
	}

	@Override
	final void addParams( Bundle request )
	{
		request.putStringArray( "NOTIFY_IDS", notifyIds );
	}
}
