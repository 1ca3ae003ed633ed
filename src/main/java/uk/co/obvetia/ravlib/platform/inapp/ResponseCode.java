/*
 * Billing response codes identified by their ordinal position, and fromCode maps a received int
 * back to a constant.
 */
package uk.co.obvetia.ravlib.platform.inapp;

public enum ResponseCode {
	/**
	 * The declaration order is the code mapping, so inserting or reordering constants changes
	 * which code each number means.
	 */
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    // Converts from an ordinal value to the ResponseCode
    public static ResponseCode fromCode( int code ) {
        ResponseCode[] values = ResponseCode.values();
        // Out-of-range codes fall back to RESULT_ERROR: 2 gives RESULT_SERVICE_UNAVAILABLE, while
        // -1 or 7 give RESULT_ERROR.
        if (code < 0 || code >= values.length) {
            return RESULT_ERROR;
        } else {
            return values[code];
        }
    }
}
