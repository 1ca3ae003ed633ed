// Stand-in for the Market in-app billing service binding (com.a.a.a.b): a plain stand-in for the
// Market's billing service. Every request is answered RESULT_OK with a new request id; it never
// reports a purchase (it answers unpaid), and no later broadcast follows.
package com.a.a.a;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Turns the bound service's binder into an {@link a}.
 */
public final class b {

    /** RESULT_OK in the billing protocol. */
    private static final int RESULT_OK = 0;

    /** The last request id given out; the first one is 1. */
    private static long lastRequestId = 0;

    private b() {
    }

    /**
     * @param binder the binder from onServiceConnected; any value, null included, is accepted
     * @return the stand-in billing service
     */
    public static a a(IBinder binder) {
        return new a() {
            @Override
            public Bundle a(Bundle request) {
                Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", RESULT_OK);
                response.putLong("REQUEST_ID", nextRequestId());
                return response;
            }
        };
    }

    private static synchronized long nextRequestId() {
        lastRequestId++;
        return lastRequestId;
    }
}
