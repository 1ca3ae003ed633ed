/*
 * Runs on its own thread, started by ResponseHandler.sendPurchaseResponse. It opens a fresh
 * PurchaseDatabase, records the purchase, closes the database and then posts the resulting
 * quantity to the current observer, if there is one. The database work therefore finishes before
 * the observer is told.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.content.Context;

/**
 * Records a purchase response in the database and then tells the observer
 * about it.
 */
final class PurchaseTask implements Runnable {

    final Context context;
    final String orderId;
    final String productId;
    final PurchaseResult state;
    final long purchaseTime;
    final String developerPayload;
    final String purchaseToken;

    PurchaseTask(Context context,
            String orderId, String productId, PurchaseResult state, long purchaseTime,
            String developerPayload, String purchaseToken) {

        this.context = context;
        this.orderId = orderId;
        this.productId = productId;
        this.state = state;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    public final void run() {
        // Each task opens its own instance, so the per-instance lock on recordPurchase does not
        // order two tasks that run at the same time.
        final PurchaseDatabase db = new PurchaseDatabase(context);
        // The quantity is 0 whenever the recount fails, so the observer can receive 0 for a
        // product that does have purchases.
        final int quantity = db.recordPurchase(orderId, productId, state, purchaseTime, developerPayload,
                purchaseToken);
        db.close();
        
        // Reading the static observer and posting to it are done under the ResponseHandler class
        // lock, so they are ordered only against other code that locks on that class.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.observer != null) {
                ResponseHandler.observer.postPurchaseResponse(state, productId, quantity, purchaseTime,
                        developerPayload);
            }
        }
    }
}
