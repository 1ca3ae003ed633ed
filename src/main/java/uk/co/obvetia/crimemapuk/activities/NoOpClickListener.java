package uk.co.obvetia.crimemapuk.activities;

import android.content.DialogInterface;

/**
 * Handler for a dialog click that does nothing
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    NoOpClickListener(CrimeMapActivity act) {
        activity = act;
    }

    /**
     * Used for dialog buttons that should just close. The dialog closes itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // No op
    }
}
