/*
 * OK handler for the postcode dialog. It checks the typed text and either starts a postcode lookup
 * download for the owning activity or shows a long toast saying the postcode is not valid.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.ravlib.download.DownloadManager;
import uk.co.obvetia.ravlib.platform.downloader.postcode.PostcodeLookup;

/**
 * Listener for post code detection confirm
 */
final class PostcodeConfirmListener implements DialogInterface.OnClickListener {

    final ShowPostcodeDialog parent;
    final EditText text;

    /**
     * Constructor
     *
     * @param par  the parent runnable
     * @param text the EditText containing the user's text
     */
    PostcodeConfirmListener(ShowPostcodeDialog par, EditText text) {
        parent = par;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        String value = text.getText().toString();
        // Only the validity check uses the trimmed text. The lookup is given the value exactly as
        // it was entered.
        if (PostcodeLookup.isValidPostcode(value.trim())) {
            DownloadManager.getInstance().start(new PostcodeLookup(value, parent.activity));
        } else {
            Toast.makeText(parent.activity, parent.activity.getString(R.string.not_valid_postcode), Toast.LENGTH_LONG).show();
        }
    }
}
