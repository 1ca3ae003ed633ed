/*
 * Dialog click handler that loads crimes for the chosen month at the map's current centre and
 * shows that month's label on the month button.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.content.DialogInterface;
import android.widget.Button;

import uk.co.obvetia.crimemapuk.R;

/**
 * Handler for month selection
 */
final class MonthSelectListener implements DialogInterface.OnClickListener {

    final CrimeMapActivity activity;

    /**
     * Constructor
     *
     * @param act the CrimeMapActivity I am running for
     */
    MonthSelectListener(CrimeMapActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();

        Button button = (Button)activity.findViewById(R.id.button_month);

        // item is the index of the month picked in the dialog. dataManager must already be set
        // when this runs.
        activity.dataManager.selectMonth(activity.map.getCameraPosition().target, item);
        button.setText(activity.dataManager.getSelectedMonth());
    }
};
