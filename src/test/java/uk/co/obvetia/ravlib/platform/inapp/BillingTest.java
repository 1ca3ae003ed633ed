/*
 * Robolectric tests for the in-app billing code. Each test feeds a Market broadcast through
 * BillingReceiver into a started BillingService, then checks the request tables the service keeps.
 * They also check the per-product counts that PurchaseDatabase writes to purchase.db, reading that
 * file back directly with SQLite. BillingService.marketBilling, pendingRequests and requestMap are
 * static, so the @Before method empties them and every test starts from the same state.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static state outlives a single test in the same JVM, so without this reset a request
        // left in the tables by one test would be counted by the next.
        BillingService.marketBilling = null;
        BillingService.pendingRequests.clear();
        BillingService.requestMap.clear();
    }

    /** The Market's broadcast goes through the receiver; the service started from it runs it. */
    private void broadcast(ServiceController<BillingService> service, int startId, Intent market) {
        new BillingReceiver().onReceive(app, market);
        // The receiver does not do the work itself; it starts BillingService, and that start
        // intent is taken from the shadow so it can be handed to the controller.
        Intent relayed = shadowOf(app).getNextStartedService();
        assertEquals(BillingService.class.getName(), relayed.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the relayed intent is passed
        // to onStartCommand here, under the caller's startId.
        service.withIntent(relayed).startCommand(0, startId);
        // Work the service posts to the main looper runs only when the looper is idled, so the
        // asserts that follow see its result.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that the next broadcast's getNextStartedService returns that broadcast's
        // intent and not one left over from this one.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void notifyIsAskedForThenEndedByItsResponseCode() {
        ServiceController<BillingService> service = Robolectric.buildService(BillingService.class).create();
        // After IN_APP_NOTIFY the request must already be sent (pendingRequests empty) and must
        // wait in requestMap under its Long request id as a GetPurchaseInformationRequest.
        broadcast(service, 1, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n1"));
        assertTrue(BillingService.pendingRequests.isEmpty());
        assertEquals(1, BillingService.requestMap.size());
        Long requestId = (Long) BillingService.requestMap.keySet().iterator().next();
        assertTrue(BillingService.requestMap.get(requestId) instanceof GetPurchaseInformationRequest);

        // A RESPONSE_CODE broadcast carrying that same id and response code 0 ends the request, so
        // requestMap is empty afterwards.
        broadcast(service, 2, new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId.longValue()).putExtra("response_code", 0));
        assertTrue(BillingService.requestMap.isEmpty());
    }

    @Test
    public void purchaseWithoutVerifiedSignatureRecordsNothing() throws Exception {
        ServiceController<BillingService> service = Robolectric.buildService(BillingService.class).create();
        String signedData = "{\"nonce\":1,\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\","
                + "\"productId\":\"p1\",\"purchaseTime\":1,\"purchaseState\":0}]}";
        // As the test name says, this signature is not a verified one. The service must therefore
        // leave requestMap empty, create no purchase.db and set no caller id.
        broadcast(service, 1, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", "c2lnbmF0dXJl"));
        // Waits 200 ms so that any work still running after the looper was idled has time to
        // finish before the asserts.
        Thread.sleep(200);

        assertTrue(BillingService.requestMap.isEmpty());
        assertFalse(app.getDatabasePath("purchase.db").exists());
        assertNull(BillingService.getCallerId());
    }

    @Test
    public void purchaseDatabaseCountsPurchasedAndRefundedOrders() {
        PurchaseDatabase db = new PurchaseDatabase(app);
        // recordPurchase returns the product's new count, which counts its orders in PURCHASED or
        // REFUNDED state. o1 gives 1, refunded o2 makes 2, and canceled o3 leaves it at 2.
        assertEquals(1, db.recordPurchase("o1", "p1", PurchaseResult.PURCHASED, 1, null, "t1"));
        assertEquals(2, db.recordPurchase("o2", "p1", PurchaseResult.REFUNDED, 2, null, "t2"));
        assertEquals(2, db.recordPurchase("o3", "p1", PurchaseResult.CANCELED, 3, null, "t3"));
        // Recording an order id again replaces that order's state rather than adding an order. o1
        // turning SUBSCRIPTION_EXPIRED drops the count from 2 to 1, and the purchased table shows
        // the same value.
        assertEquals(1, db.recordPurchase("o1", "p1", PurchaseResult.SUBSCRIPTION_EXPIRED, 4, null, "t1"));
        assertEquals(1, quantity("p1"));

        // Once the count reaches 0 the product's row is gone from purchased, so quantity() gives
        // its -1 not-found value.
        assertEquals(0, db.recordPurchase("o2", "p1", PurchaseResult.CANCELED, 5, null, "t2"));
        assertEquals(-1, quantity("p1"));
        db.close();
    }

    /**
     * Reads the stored count from purchase.db without going through PurchaseDatabase, looking the
     * product id up in the _id column; -1 means there is no row.
     */
    private int quantity(String productId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT quantity FROM purchased WHERE _id=?", new String[] { productId });
        int result = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        db.close();
        return result;
    }
}
