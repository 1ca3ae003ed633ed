package uk.co.obvetia.ravlib.platform.inapp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import uk.co.obvetia.config.AdvertConfig;

/**
 * This class receives the Market messages relayed by the BillingReceiver. It
 * binds to the Market billing service, runs the pending requests once the
 * service is connected, passes verified purchases on to the ResponseHandler and
 * confirms their notifications.
 */
public class BillingService extends Service implements ServiceConnection {
	/**
	 * Non-null only while purchaseStateChanged2 is inside verifyPurchase.
	 */
	public static String getCallerId() {
		return callerId;
	}

	/** Requests waiting to be run once the Market service is connected. */
	static LinkedList pendingRequests = new LinkedList();

	/** Maps request IDs to the request object that initiated the request. */
	static HashMap requestMap = new HashMap();

	static com.a.a.a.a marketBilling;

	private static String callerId = null;

	/**
	 * Verifies the signed data, hands each purchase to ResponseHandler, then confirms the
	 * collected notification ids. A null verifier result means nothing is reported or confirmed.
	 */
	private void purchaseStateChanged2(int startId,
			String signedData, String signature) {

		BillingLogger.logDebug( "BillingService", "purchaseStateChanged()");
		// callerId is set just for the verifyPurchase call and cleared right after it.
		callerId = AdvertConfig.getAppContext().context;

		ArrayList purchases = PurchaseVerifier.verifyPurchase( signedData,
				signature);
		callerId = null;

		if (purchases == null) {
			return;
		}

		ArrayList notifyList = new ArrayList();
		Iterator i = purchases.iterator();
		while (i.hasNext()) {
			final PurchaseDataItem pdi = (PurchaseDataItem) i.next();
			// A purchase without a notificationId is still reported but is not confirmed.
			if (pdi.notificationId != null) notifyList.add(pdi.notificationId);
			ResponseHandler.sendPurchaseResponse(this, pdi.purchaseState, pdi.productId, pdi.orderId, pdi.purchaseTime,
					pdi.developerPayload, pdi.purchaseToken);
		}
		// Only sends a confirmation when at least one id was collected.
		if( notifyList.isEmpty() != true ) confirmNotifications( startId, (String[])notifyList.toArray( new String[0] ) );
	}

	/**
	 * Sends a CONFIRM_NOTIFICATION request for the given notifications to the
	 * billing service.
	 * 
	 * @param notifyIds the IDs of the notifications to confirm.
	 * @return boolean indicating if the request was successfully sent.
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return (new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest());
	}

	/**
	 * Returns false when bindService refuses or throws SecurityException. Both cases are logged,
	 * never thrown.
	 */
	final boolean bindMarketService() {
		boolean boundOK = true;
		try {
			BillingLogger.logInfo( "BillingService",
			"binding to Market billing service" );
			boundOK = bindService(
			new Intent( "com.android.vending.billing.MarketBillingService.BIND" ).setPackage( "com.android.vending" ),
					this, Context.BIND_AUTO_CREATE );
			if (boundOK != true) {
				BillingLogger.logError( "BillingService",
						"Could not bind to service.");
			}
		}
		catch( SecurityException e ) {
			boundOK = false;
			BillingLogger.logError( "BillingService", "Security exception: " + e);
		}

		return boundOK;
	}

	public IBinder onBind( Intent arg0 ) {
		return null;
	}

	/**
	 * Runs queued requests in order and stops at the first one that fails. When the queue empties,
	 * stopSelf gets the highest startId that ran, so a later start keeps the service alive.
	 */
	public void onServiceConnected( ComponentName name, IBinder service ) {
		if( AdvertConfig.VERBOSE )
			BillingLogger.logDebug( "BillingService", "Billing service connected" );
		marketBilling = com.a.a.a.b.a( service );

		int lastStartId = -1;
		for( ; ; ) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			if( request == null ) {
				if( lastStartId < 0 ) {
				}
				else {
					if( AdvertConfig.VERBOSE )
						BillingLogger.logInfo( "BillingService", "stopping service, startId: " + lastStartId );
					stopSelf( lastStartId );
				}
				return;
			}
			boolean runOK = request.runIfConnected();
			// A request that fails to run stays at the head of the queue.
			if( !runOK ) {
				break;
			}
			pendingRequests.remove();
			if( lastStartId < request.startId ) {
				lastStartId = request.startId;
			}
		}
		// Reached only after a failed request; binding again lets the queue be retried on the next
		// connection.
		bindMarketService();

	}

	public void onServiceDisconnected( ComponentName name ) {
		BillingLogger.logWarning( "BillingService", "Billing service disconnected" );
		marketBilling = null;
	}

	/**
	 * The {@link Context#startService} method called on
	 * {@link BillingReceiver#onReceive} within the {@link BillingReceiver} class
	 * reaches this point. Based on the action name in the passed Intent, decides
	 * which method should be called next.
	 */
	public void onStart( final Intent intent, final int startId )
	{
		if( intent != null ) {
			final String action = intent.getAction();
			BillingLogger.logInfo( "BillingService", "handleCommand() action: " + action );

			if( "uk.co.obvetia.ravlib.CONFIRM_NOTIFICATION".equals( action ) ) {
				final String notifyID[] = intent.getStringArrayExtra( "notification_id" );
				confirmNotifications( startId, notifyID );
			}
			else if( "uk.co.obvetia.ravlib.GET_PURCHASE_INFORMATION".equals( action ) ) {
				// The single notification id is wrapped into a one-element array.
				final String notifyID[] = {intent.getStringExtra( "notification_id" )};

				final GetPurchaseInformationRequest request = new GetPurchaseInformationRequest( this, startId, notifyID );
				request.runRequest();
				// The restore is signalled as soon as runRequest returns, whatever its result.
				ResponseHandler.notifyRestore();
			}
			else if( "com.android.vending.billing.PURCHASE_STATE_CHANGED".equals( action ) ) {
				final String signedData = intent
						.getStringExtra( "inapp_signed_data" );
				final String signature = intent.getStringExtra( "inapp_signature" );
				purchaseStateChanged2( startId, signedData, signature );
			}
			else if( "com.android.vending.billing.RESPONSE_CODE".equals( action ) ) {
				final long requestId = intent
						.getLongExtra( "request_id", -1 );
				final int responseCodeIndex = intent
						.getIntExtra( "response_code",
								ResponseCode.RESULT_ERROR
										.ordinal() );
				// Out-of-range codes come back as RESULT_ERROR.
				final ResponseCode responseCode = ResponseCode
						.fromCode( responseCodeIndex );

				final BillingRequest requestObject = (BillingRequest) requestMap
						.get( requestId );
				if( requestObject != null ) {
					if( AdvertConfig.VERBOSE ) {
						BillingLogger.logDebug( "BillingService", "class response " + requestObject.getClass().getSimpleName() + ": " + responseCode );
					}
				}
				// The entry is removed whether or not it was found, so each response ends its
				// request.
				requestMap.remove( requestId );
			}
		}
	}
}
