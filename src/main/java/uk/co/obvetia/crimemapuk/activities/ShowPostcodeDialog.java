package uk.co.obvetia.crimemapuk.activities;

import android.app.AlertDialog;
import android.widget.EditText;

import uk.co.obvetia.crimemapuk.R;

/**
 * Runnable to display a dialog to ask
 * the user for a postcode
 */
final class ShowPostcodeDialog implements Runnable {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity it relates to
     */
    ShowPostcodeDialog(CrimeMapActivity act) {
        activity = act;
    }

    /**
     * Builds and shows dialog views, so this must run on the main thread.
     */
    @Override
    public final void run() {
        // Show a dialog to ask the user for a postcode and start the download
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(activity.getString(R.string.enter_postcode));
        final EditText input = new EditText(activity);
        // Keeps the postcode entry to a single line.
        input.setMaxLines(1);
        alert.setView(input);

        alert.setPositiveButton(activity.getString(android.R.string.ok), new PostcodeConfirmListener(this, input));

        alert.setNegativeButton(activity.getString(android.R.string.cancel), new PostcodeCancelListener(this));

        // The dialog is created before the focus listener is set, because the listener needs this
        // instance to reach its window.
        AlertDialog alertDialog = alert.create();

        // Add a listener to set the soft input mode always in focus
        input.setOnFocusChangeListener(new SoftInputFocusListener(this, alertDialog));

        alertDialog.show();
    }
}
