/*
 * Creates and upgrades the purchase.db file at schema version 2. A new file gets the history and
 * purchased tables. Upgrading from any version below 2 adds the purchaseToken column to history.
 * PurchaseDatabase also calls onUpgrade directly, as from version 1 to version 2, when a query
 * reveals that the column is missing.
 */
package uk.co.obvetia.ravlib.platform.inapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class PurchaseDbHelper extends SQLiteOpenHelper {
	
    final PurchaseDatabase owner;

    public PurchaseDbHelper( PurchaseDatabase owner, Context context ) {
        // Opening a file still at version 1 makes the framework call onUpgrade(db, 1, 2) before
        // the database is returned.
        super(context, "purchase.db", null, 2);
        this.owner = owner;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // the table that records what is purchased (kept for historical purposes)
        db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER, purchaseToken TEXT)");
        // the table that is the current balance
        db.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// A target version other than 2 only logs a warning, and the column is still added
    	// whenever oldVersion is below 2.
    	if( newVersion != 2 ) BillingLogger.logWarning( "PurchaseDatabase", "Database upgrade from old: " + oldVersion + " to: " + newVersion );
    	if( oldVersion < 2 ) {
    		db.execSQL("ALTER TABLE history ADD purchaseToken TEXT");
    	}
    }
}
