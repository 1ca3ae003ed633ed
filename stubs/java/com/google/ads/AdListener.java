// Stand-in for the Google AdMob SDK (com.google.ads) AdListener: the callbacks an ad view makes.
package com.google.ads;

/**
 * Told what happens to an {@link Ad}.
 */
public interface AdListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
