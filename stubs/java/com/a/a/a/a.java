// Stand-in for the Market in-app billing service interface (com.a.a.a.a): one call, a request
// Bundle in and a response Bundle out. The only implementation here is the plain one from b.a.
package com.a.a.a;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The Market billing service.
 */
public interface a {

    /**
     * Sends a billing request.
     *
     * @param request the request, with its BILLING_REQUEST type and parameters
     * @return the synchronous response, holding RESPONSE_CODE and, for most requests, REQUEST_ID
     */
    Bundle a(Bundle request) throws RemoteException;
}
