// Stand-in for the Google AdMob SDK (com.google.ads) AdRequest: an empty request and the reasons
// a request can fail.
package com.google.ads;

/**
 * A request for an advert.
 */
public class AdRequest {

    /** Why no advert was received. */
    public enum ErrorCode {
        INVALID_REQUEST,
        NO_FILL,
        NETWORK_ERROR,
        INTERNAL_ERROR
    }

    public AdRequest() {
    }
}
