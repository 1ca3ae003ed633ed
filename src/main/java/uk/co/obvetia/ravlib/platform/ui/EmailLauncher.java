/*
 * Builds a mailto SENDTO intent with the address, subject and text, and starts it from the given
 * activity.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class EmailLauncher {

    /**
     * Starts the system's mail composer
     *
     * @param to      the address
     * @param subject the subject
     * @param body    the text
     * @param activity the activity it starts from
     */
    public static void send(String to, String subject, String body, Activity activity) {
        // The address goes into both the URI and EXTRA_EMAIL. If no app handles the intent,
        // startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }
}
