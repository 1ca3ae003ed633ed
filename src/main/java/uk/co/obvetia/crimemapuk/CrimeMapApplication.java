/*
 * Keeps a static reference to the application object, so code without a Context can reach it
 * through getInstance.
 */
package uk.co.obvetia.crimemapuk;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;

/**
 * The application of the crime map
 */
public class CrimeMapApplication extends RavApplication {

    private static CrimeMapApplication instance;

    public CrimeMapApplication() {
        super();
        // Set during construction, so getInstance returns null until the platform has created the
        // application.
        instance = this;
    }

    /**
     * @return the running application
     */
    public static CrimeMapApplication getInstance() {
        return instance;
    }
}
