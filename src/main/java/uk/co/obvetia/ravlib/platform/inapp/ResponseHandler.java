package uk.co.obvetia.ravlib.platform.inapp;

import android.content.Context;

public class ResponseHandler {
    /**
     * The observer that is told about purchase responses and restores.
     */
    static PurchaseObserver observer;

    public static void notifyRestore() {
        if (observer != null) observer.postRestore();
    }

    public static void sendPurchaseResponse(Context context, PurchaseResult purchaseState, String productId, String orderId, long purchaseTime,
            String developerPayload, String purchaseToken) {
    	/*
         * Update the database with the purchase state in a background thread.
         * Once the database is updated, the observer is notified.
         */
        BillingLogger.logDebug( "ResponseHandler", "purchaseResponse() " + purchaseState + " product " + productId + " order " + orderId );
        // Each response gets its own thread, so database work stays off the caller's thread.
        new Thread( new PurchaseTask( context, orderId, productId, purchaseState, purchaseTime, developerPayload, purchaseToken ) ).start();
    }

}
