// Stand-in for the Google AdMob SDK (com.google.ads) AdRequest: an empty request and the one
// reason for failure that the stand-in reports.
package com.google.ads;

/**
 * A request for an advert.
 */
public class AdRequest {

    /** Why no advert was received. */
    public enum ErrorCode {
        /**
         * The SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
         */
        NO_FILL
    }

    public AdRequest() {
    }
}
