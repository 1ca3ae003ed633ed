/*
 * Keeps a purchase history and a per-product balance in SQLite. Each recorded state change is
 * written to the history table under its order ID. The product's history is then recounted and the
 * count is written to the purchased table. recordPurchase is synchronized per instance, and close
 * releases the helper's connection once the caller is done.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

public final class PurchaseDatabase {
    /**
     * The column order matters because the recount reads the state with c.getInt(2).
     */
    private static final String[] historyColumns = {
        "_id", "productId", "state", "purchaseTime", "developerPayload", "purchaseToken"
    };
    private static final String[] purchasedColumns = {
        "_id", "quantity"
    };
    private PurchaseDbHelper helper;
    private SQLiteDatabase db;

    /**
     * The writable database is opened or created at once, so any upgrade by the helper runs here,
     * before the first recordPurchase.
     */
    public PurchaseDatabase(Context context) {
        helper = new PurchaseDbHelper(this, context);
        db = helper.getWritableDatabase();
    }

    /**
     * Returns the product's new count of PURCHASED and REFUNDED rows, or 0 when the query or
     * recount fails. allowRetry limits the upgrade-and-retry path to one repeat.
     */
    private int recordPurchaseInternal(final String orderId, final String productId, final PurchaseResult purchaseState,
                                     final long purchaseTime, String developerPayload, String purchaseToken, boolean allowRetry ) {
        try {
        	BillingLogger.logDebug("PurchaseDatabase", "orderId[" + orderId + "] productId[" + productId
                    + "] purchaseState[" + purchaseState + "] purchaseTime[" + purchaseTime + "] purchaseToken["
                    + purchaseToken + "]");
            
            final ContentValues values = new ContentValues();
            // The order ID is the primary key, so replace overwrites the earlier row for the same
            // order: order A recorded as PURCHASED and then as REFUNDED leaves one row, in state
            // REFUNDED.
            values.put( "_id", orderId );
            values.put( "productId", productId );
            // The state is stored as its enum ordinal, so the order of the PurchaseResult
            // constants decides what the stored numbers mean.
            values.put( "state", purchaseState.ordinal() );
            values.put( "purchaseTime", purchaseTime );
            values.put( "developerPayload", developerPayload );
            values.put( "purchaseToken",  purchaseToken);
            db.replace( "history", null, values );
        } catch (SQLiteException e) {
            // An insert failure is only logged, and the recount below still runs against whatever
            // the table holds.
            e.printStackTrace();
            Tracker.logKeyValue( "PurchaseDatabase", e.toString() );
            Tracker.logEventStub( "SQLite", e.toString(), "PurchaseDatabase" );
        }
        // then recount the purchases of this product to update its balance
        try {
			final Cursor c;
			try {
				// The query selects purchaseToken, so on a table created without that column it
				// fails with an error naming the column.
				c = db.query( "history", historyColumns, "productId=?",
						new String[] { productId }, null, null, null, null );
			}
			catch( SQLiteException queryExcept ) {
				// a database without the purchaseToken column is upgraded and the purchase recorded once more
				if( !queryExcept.toString().toLowerCase().contains( "purchaseToken".toLowerCase() ) ) {
					// Any other failure goes to the outer catch, which logs it and returns 0.
					throw( queryExcept );
				}
				helper.onUpgrade( db, 1, 2 );
				if( allowRetry ) {
					// The first replace also wrote purchaseToken and so failed on the old table;
					// this repeat writes the row again now that the column exists, and passes
					// false so that it cannot retry a second time.
					return( recordPurchaseInternal( orderId, productId, purchaseState, purchaseTime, developerPayload, purchaseToken, false ) );
				}
				Tracker.logKeyValue( "PurchaseDatabase", "Update of database repeatedly failed" );
				Tracker.logEventStub( "SQLite", "Update of database repeatedly failed", "PurchaseDatabase" );
				return( 0 );
			}
			if( c == null ) {
				return ( 0 );
			}

			int newQuantity = 0;
			try {
				while( c.moveToNext() ) {
					final PurchaseResult state = PurchaseResult.fromIndex( c.getInt( 2 ) );
					// Only PURCHASED and REFUNDED rows count, so a product with one PURCHASED row,
					// one REFUNDED row and one row in any other state gets a quantity of 2.
					if( state == PurchaseResult.PURCHASED || state == PurchaseResult.REFUNDED ) {
						newQuantity++ ;
					}
				}

				try {
					if( newQuantity == 0 ) {
						// A zero count removes the balance row instead of storing quantity 0.
						db.delete( "purchased", "_id=?", new String[] { productId } );
					}
					else {
						final ContentValues values = new ContentValues();
						values.put( "_id", productId );
						values.put( "quantity", newQuantity );
						db.replace( "purchased", null, values );
					}
				}
				catch( SQLiteException e ) {
					e.printStackTrace();
					Tracker.logKeyValue( "PurchaseDatabase", e.toString() );
					Tracker.logEventStub( "SQLite", e.toString(), "PurchaseDatabase" );
				}
			}
			finally {
				if( c != null ) {
					c.close();
				}
			}
			return ( newQuantity );
		}
		catch( SQLiteException sqliteExcept ) {
			sqliteExcept.printStackTrace();
			Tracker.logKeyValue( "PurchaseDatabase", sqliteExcept.toString() );
			Tracker.logEventStub( "SQLite", sqliteExcept.toString(), "PurchaseDatabase" );
		}
		return( 0 );
    }

    /**
     * The lock is this instance, so it orders only calls that share one PurchaseDatabase object.
     */
    public final synchronized int recordPurchase(final String orderId, final String productId,
            final PurchaseResult purchaseState, final long purchaseTime, String developerPayload, String purchaseToken) {
    	return ( recordPurchaseInternal( orderId, productId, purchaseState, purchaseTime, developerPayload, purchaseToken, true ) );
    }

    /**
     * Closing the helper closes its database, so the instance cannot be used after this call.
     */
    public final void close() {
        try {
            helper.close();
        } catch (SQLiteException sqliteExcept) {
            sqliteExcept.printStackTrace();
            Tracker.logKeyValue( "PurchaseDatabase", sqliteExcept.toString() );
            Tracker.logEventStub( "SQLite", sqliteExcept.toString(), "PurchaseDatabase" );
        }
    }
}
