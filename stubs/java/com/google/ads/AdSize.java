// Stand-in for the Google AdMob SDK (com.google.ads) AdSize: only the smart banner size is named.
package com.google.ads;

/**
 * The size of an advert.
 */
public final class AdSize {

    /** A full-width banner whose height suits the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
