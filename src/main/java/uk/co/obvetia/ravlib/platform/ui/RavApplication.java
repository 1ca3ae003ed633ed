/*
 * Application subclass whose onCreate publishes the application context to AppContext and a
 * main-thread Handler to HandlerHolder; a static counter turns notifyActive and notifyInactive
 * calls into local broadcasts when the app becomes active or inactive.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import uk.co.obvetia.ravlib.platform.common.HandlerHolder;

public class RavApplication extends Application {
    private static RavApplication instance = null;
    /**
     * Broadcasts fire only when the count crosses zero: from 2, one notifyInactive leaves 1 and
     * sends nothing.
     */
    private static int activeCount = 0;

    public RavApplication() {
        super();
        instance = this;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static void notifyInactive() {
        // Ignored at zero, so the count never goes negative.
        if (activeCount > 0) {
            --activeCount;
            if (activeCount <= 0) {
                Intent intent = new Intent("com.attidomobile.onapplicationinactive");
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            }
        }
    }

    public static void notifyActive() {
        int newCount = ++activeCount;
        if (newCount == 1) {
            Intent intent = new Intent("com.attidomobile.onapplicationactive");
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both broadcasts get LocalBroadcastManager with this stored context, so they rely on
        // onCreate having run.
        AppContext.setContext(instance.getApplicationContext());
        HandlerHolder.setHandler(new Handler());
    }
}
