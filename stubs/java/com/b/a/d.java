// Stand-in for the crash-report library's entry class (com.b.a.d): nothing is reported here, so
// every call does nothing.
package com.b.a;

import android.content.Context;

/**
 * Crash reporting and breadcrumbs; all calls are no-ops.
 */
public final class d {

    private d() {
    }

    /**
     * Starts a reporting session.
     */
    public static void a(Context context) {
    }

    /**
     * Records a key/value pair.
     */
    public static void a(String key, String value) {
    }

    /**
     * Records a message.
     */
    public static void b(String message) {
    }
}
