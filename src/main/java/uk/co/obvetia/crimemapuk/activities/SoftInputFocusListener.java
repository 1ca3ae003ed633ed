package uk.co.obvetia.crimemapuk.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Listener to set the soft input mode to always
 * in focus for the post code selection dialog
 * text input area
 */
final class SoftInputFocusListener implements View.OnFocusChangeListener {

    final ShowPostcodeDialog parent;
    final AlertDialog dialog;

    /**
     * Constructor
     *
     * @param par the parent runnable
     * @param dialog the dialog to set the functionality on
     */
    SoftInputFocusListener(ShowPostcodeDialog par, AlertDialog dialog) {
        parent = par;
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        // Acts only when focus is gained. Losing focus leaves the soft input mode as it is.
        if (hasFocus) {
            // Asks for the keyboard to show while the dialog window is focused, so the user can
            // type straight away.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
