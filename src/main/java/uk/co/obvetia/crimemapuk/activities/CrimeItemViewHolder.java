package uk.co.obvetia.crimemapuk.activities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for the crime item fields
 */
final class CrimeItemViewHolder {
    /**
     * Stored as the row tag by CrimeListAdapter, so that reused rows skip findViewById.
     */
    public TextView titleView;
    public TextView countView;
    public ImageView pinView;
}
