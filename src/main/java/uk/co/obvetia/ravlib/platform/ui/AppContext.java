/*
 * Holds one process-wide Context in a static field, null until setContext; RavApplication.onCreate
 * stores the application context here.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.content.Context;

public final class AppContext {
    private static Context context;

    static  {
        AppContext.context = null;
    }

    public static Context getContext() {
        return AppContext.context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
