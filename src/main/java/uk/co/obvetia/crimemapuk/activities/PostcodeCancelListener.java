package uk.co.obvetia.crimemapuk.activities;

import android.content.DialogInterface;

/**
 * Listener for post code selection cancel
 */
final class PostcodeCancelListener implements DialogInterface.OnClickListener {

    final ShowPostcodeDialog parent;

    /**
     * Constructor
     *
     * @param par the parent runnable
     */
    PostcodeCancelListener(ShowPostcodeDialog par) {
        parent = par;
    }

    /**
     * Cancel starts no lookup. The AlertDialog closes itself when a button is pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {}
}
