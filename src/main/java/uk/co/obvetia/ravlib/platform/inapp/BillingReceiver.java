package uk.co.obvetia.ravlib.platform.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays the three Market billing broadcasts to BillingService through startService, copying their
 * extras onto a new intent.
 */
public class BillingReceiver extends BroadcastReceiver
{
	public static long	lastRequestId	= -1L;

	/**
	 * This is the entry point for the asynchronous Market Billing messages. The
	 * three handled intents are: -
	 * com.android.vending.billing.PURCHASE_STATE_CHANGED -
	 * com.android.vending.billing.IN_APP_NOTIFY -
	 * com.android.vending.billing.RESPONSE_CODE Each one is relayed to the
	 * billing service.
	 * 
	 * @param context the application context
	 * @param intent the Intent object containing the notification status
	 */
	public void onReceive( Context context, Intent intent )
	{
		final String action = intent.getAction();
		BillingLogger.logInfo( "BillingReceiver", "BillingReceiver onReceive() action: " + action );

		if( "com.android.vending.billing.PURCHASE_STATE_CHANGED".equals( action ) ) {
			final String signedData = intent.getStringExtra( "inapp_signed_data" );
			final String signature = intent.getStringExtra( "inapp_signature" );
			purchaseStateChanged( context, signedData, signature );
		}
		else if( "com.android.vending.billing.IN_APP_NOTIFY".equals( action ) ) {
			final String notifyId = intent.getStringExtra( "notification_id" );
			BillingLogger.logInfo( "BillingReceiver", "notifyId: " + notifyId );
			notify( context, notifyId );
		}
		else if( "com.android.vending.billing.RESPONSE_CODE".equals( action ) ) {
			// -1 stands for a missing request_id.
			final long requestId = intent.getLongExtra( "request_id", -1 );
			// A missing response_code defaults to RESULT_ERROR's ordinal, so an absent code is
			// read as an error.
			final int responseCodeIndex = intent.getIntExtra( "response_code", ResponseCode.RESULT_ERROR.ordinal() );
			checkResponseCode( context, requestId, responseCodeIndex );
		}
		else {
			BillingLogger.logWarning( "BillingReceiver", "unexpected action: " + action );
		}
	}

	/**
	 * Relays the PURCHASE_STATE_CHANGED event to the BillingService.
	 */
	private void purchaseStateChanged( Context context, String signedData, String signature )
	{
		BillingLogger.logInfo( "BillingReceiver", "BillingReceiver purchaseStateChanged()" );
		// setClass makes the intent explicit to BillingService. The action only chooses the branch
		// in BillingService.onStart.
		Intent intent = new Intent( "com.android.vending.billing.PURCHASE_STATE_CHANGED" );
		intent.setClass( context, BillingService.class );
		intent.putExtra( "inapp_signed_data", signedData );
		intent.putExtra( "inapp_signature", signature );
		context.startService( intent );
	}

	/**
	 * Relays the NOTIFY event to the BillingService.
	 */
	private void notify( Context context, String notifyId )
	{
		BillingLogger.logInfo( "BillingReceiver", "BillingReceiver notify() - " + notifyId );
		// NOTIFY is forwarded under a different action name. This string must match the
		// GET_PURCHASE_INFORMATION branch in BillingService.onStart.
		Intent intent = new Intent( "uk.co.obvetia.ravlib.GET_PURCHASE_INFORMATION" );
		intent.setClass( context, BillingService.class );
		intent.putExtra( "notification_id", notifyId );
		context.startService( intent );
	}

	/**
	 * Relays the RESPONSE_CODE event to the BillingService.
	 */
	private void checkResponseCode( Context context, long requestId, int responseCodeIndex )
	{
		BillingLogger.logInfo( "BillingReceiver", "BillingReceiver checkResponseCode() - " + requestId + " " + responseCodeIndex );
		Intent intent = new Intent( "com.android.vending.billing.RESPONSE_CODE" );
		intent.setClass( context, BillingService.class );
		// Extra keys and types must match what BillingService.onStart reads: a long request_id and
		// an int response_code.
		intent.putExtra( "request_id", requestId );
		intent.putExtra( "response_code", responseCodeIndex );
		context.startService( intent );
	}
}
