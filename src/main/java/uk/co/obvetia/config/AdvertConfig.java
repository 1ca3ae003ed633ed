/*
 * Holds fixed build settings as static members: whether the advert strip shows, the advert unit
 * id, the log level and one billing context. The billing context is created once, when the class
 * loads.
 */
package uk.co.obvetia.config;

import uk.co.obvetia.ravlib.platform.inapp.AppContext;

/**
 * Build settings of the app: the advert strip, the log level and the billing context
 */
public final class AdvertConfig {

    /**
     * Verbose billing logs
     */
    public static final boolean VERBOSE = false;

    /**
     * Billing context; this app configures no key in it
     */
    private static final AppContext appContext = new AppContext();

    /**
     * @return whether the advert strip shows
     */
    public static boolean isAdvertShown() {
        // Always true, so every caller that checks it builds the advert strip.
        return true;
    }

    /**
     * @return the advert unit id (a placeholder: no advert service is configured)
     */
    public static String getAdUnitId() {
        return "ad-unit-placeholder";
    }

    /**
     * @return the log level, 3 for info (see Logger.levelName)
     */
    public static int getLogLevel() {
        return 3;
    }

    /**
     * @return the billing context
     */
    public static AppContext getAppContext() {
        // Returns the same instance on every call, so any state set on it is shared by all its
        // callers.
        return appContext;
    }
}
