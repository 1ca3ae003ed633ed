/*
 * Guards the purchase data that billing answers carry. generateNonce records a random nonce for
 * each request, and verifyPurchase accepts signed JSON only when its RSA signature checks against
 * the BillingService caller key and its nonce is still on record. Only then is each order turned
 * into a PurchaseDataItem. A matched nonce is removed, so the same signed data passes only once.
 * Both nonce methods are synchronized on the class, so the set is never changed by two threads at
 * once.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the Market's signed purchase data against the app's public key
 */
final class PurchaseVerifier
{
	private static final SecureRandom	random		= new SecureRandom();

	/** Nonces sent to the Market and not yet answered */
	private static final HashSet		knownNonces	= new HashSet();

	/**
	 * @return a new nonce, accepted once in the signed data
	 */
	static synchronized long generateNonce()
	{
		final long nonce = random.nextLong();
		// Stored as a Long, so takeNonce finds it by value.
		knownNonces.add( Long.valueOf( nonce ) );
		return( nonce );
	}

	private static synchronized boolean takeNonce( long nonce )
	{
		// remove returns true only when the nonce was present, so a second check of the same nonce
		// fails.
		return( knownNonces.remove( Long.valueOf( nonce ) ) );
	}

	/**
	 * Verifies SHA1withRSA over the signed data with the key that BillingService.getCallerId()
	 * gives (a base64 X.509 public key).
	 */
	private static boolean verify( String key, String signedData, String signature )
	{
		try {
			// Any failure in decoding the key, building it or checking the signature is caught
			// below and gives false.
			final PublicKey publicKey = KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( Base64.decode( key, Base64.DEFAULT ) ) );
			final Signature sig = Signature.getInstance( "SHA1withRSA" );
			sig.initVerify( publicKey );
			// getBytes uses the platform default charset.
			sig.update( signedData.getBytes() );
			return( sig.verify( Base64.decode( signature, Base64.DEFAULT ) ) );
		}
		catch( Exception e ) {
			BillingLogger.logException( "PurchaseVerifier", "signature check failed", e );
			return( false );
		}
	}

	/**
	 * Reads the orders from the signed data once it is verified.
	 * @return the orders, or null when there is no key or signature, the signature does not
	 *         verify, the nonce was not sent by this app, or the data cannot be read
	 */
	static ArrayList verifyPurchase( String signedData, String signature )
	{
		final String key = BillingService.getCallerId();
		// Null or empty input is rejected before any decoding or parsing.
		if( signedData == null || key == null || key.length() == 0 || signature == null || signature.length() == 0 ) {
			BillingLogger.logWarning( "PurchaseVerifier", "purchase not verified" );
			return( null );
		}
		// The signature is checked before the JSON is read, so unverified data never uses up a
		// nonce.
		if( !verify( key, signedData, signature ) ) {
			BillingLogger.logWarning( "PurchaseVerifier", "signature does not match data" );
			return( null );
		}
		final ArrayList result = new ArrayList();
		try {
			final JSONObject json = new JSONObject( signedData );
			// A missing nonce field reads as 0 and passes only if that value is on record. From
			// here on the nonce is used up, even if an order fails to parse below.
			if( !takeNonce( json.optLong( "nonce" ) ) ) {
				BillingLogger.logWarning( "PurchaseVerifier", "nonce not found" );
				return( null );
			}
			final JSONArray orders = json.optJSONArray( "orders" );
			// A missing orders array gives an empty list, not null.
			for( int i = 0; orders != null && i < orders.length(); i++ ) {
				final JSONObject order = orders.getJSONObject( i );
				final PurchaseDataItem item = new PurchaseDataItem();
				item.notificationId = order.has( "notificationId" ) ? order.getString( "notificationId" ) : null;
				item.orderId = order.optString( "orderId", "" );
				// The required fields use get methods, whose JSONException discards the whole
				// result; the other fields fall back to defaults.
				item.productId = order.getString( "productId" );
				item.purchaseTime = order.getLong( "purchaseTime" );
				item.purchaseState = PurchaseResult.fromIndex( order.getInt( "purchaseState" ) );
				item.developerPayload = order.optString( "developerPayload", null );
				item.purchaseToken = order.optString( "purchaseToken", null );
				result.add( item );
			}
		}
		catch( JSONException e ) {
			BillingLogger.logException( "PurchaseVerifier", "purchase data not read", e );
			return( null );
		}
		return( result );
	}
}
