/*
 * Base class for receivers of billing events. A subclass supplies onPurchaseEvent.
 * postPurchaseResponse and postRestore wrap their arguments in PurchaseStateRunnable and
 * RestoreRunnable objects and post them to the handler, so the observer's code runs on that
 * handler's thread.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

public abstract class PurchaseObserver {

    // Called on the handler's thread when a purchase response is posted.
    public abstract void onPurchaseEvent();

    /**
     * The product quantity is passed into the runnable's fourth constructor slot, which stores it
     * in the field named responseCode.
     */
    final void postPurchaseResponse(PurchaseResult purchaseState, String productId, int quantity,
            long purchaseTime, String developerPayload) {
        
        handler.post(new PurchaseStateRunnable(this,
                purchaseState,
                productId,
                quantity,
                purchaseTime,
                developerPayload));
    }

    final void postRestore() {
        handler.post(new RestoreRunnable(this));
    }

    private static final Class[] callbackParamTypes = {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    private Handler handler;

}
