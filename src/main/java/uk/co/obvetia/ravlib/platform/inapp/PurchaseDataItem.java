/*
 * Plain holder for one order, filled field by field in PurchaseVerifier.verifyPurchase from one
 * JSON order object.
 */
package uk.co.obvetia.ravlib.platform.inapp;

/**
 * One verified order from the Market's signed purchase data
 */
final class PurchaseDataItem
{
	String			notificationId;
	String			orderId;
	String			productId;
	long			purchaseTime;
	PurchaseResult	purchaseState;
	String			developerPayload;
	String			purchaseToken;
}
