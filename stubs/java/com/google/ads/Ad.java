// Stand-in for the Google AdMob SDK (com.google.ads) Ad: the type the AdListener callbacks name.
package com.google.ads;

/**
 * An advert; {@link AdView} is one.
 */
public interface Ad {
}
