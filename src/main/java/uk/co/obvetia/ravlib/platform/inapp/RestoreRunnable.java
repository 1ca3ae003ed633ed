/*
 * Runnable that keeps a PurchaseObserver and calls that observer's postRestore when it runs.
 */
package uk.co.obvetia.ravlib.platform.inapp;

final class RestoreRunnable implements Runnable {

    final PurchaseObserver observer;

    RestoreRunnable(PurchaseObserver observer) {
        this.observer = observer;
    }

    public final void run() {
        observer.postRestore();
    }
}
