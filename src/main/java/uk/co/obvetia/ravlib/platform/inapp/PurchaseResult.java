package uk.co.obvetia.ravlib.platform.inapp;

/**
 * Enumeration containing the different types of outcome of an in-app purchase transaction.
 */
public enum PurchaseResult
{
    /**
     * The purchase was successful. Add the new product to the users 'owned' pool.
     */
    PURCHASED,

    /**
     * Transaction was cancelled or not completed.
     */
    CANCELED,

    /**
     * The user has requested a refund for this product.
     */
    REFUNDED,

    /**
     * The subscription has lapsed/expired since the last verification.
     */
    SUBSCRIPTION_EXPIRED;

    /**
     * Returns the appropriate {@link PurchaseResult} for the provided ordinal.
     * 
     * @param index the index into the enumeration values.
     * @return a {@link PurchaseResult}, or {@link #CANCELED} if the index is out of range
     */
    public static PurchaseResult fromIndex(int index)
    {
        // Negative or too-large indexes fall back to CANCELED instead of throwing, so fromIndex(4)
        // or fromIndex(-1) both give CANCELED, since only 0 to 3 exist.
        if (index >= 0 && index < PurchaseResult.values().length) {
            return PurchaseResult.values()[index];
        } else {
            return CANCELED;
        }
    }
}
