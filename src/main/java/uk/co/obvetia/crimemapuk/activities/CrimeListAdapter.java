/*
 * ArrayAdapter that shows CrimeCount items as rows holding a name, count text and pin icon. Row
 * views are recycled through a CrimeItemViewHolder kept in each row's tag. CrimeInfoWindowAdapter
 * gives it a crime's counts per category for the multi-crime list.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.model.CrimeCount;

/**
 * Adapter for crime list display
 */
public final class CrimeListAdapter extends ArrayAdapter {

    private Context context;

    /**
     * Standard constructor
     *
     * @param ctx     the context
     * @param text    not used, the adapter always passes 0 on
     * @param objects the items to display
     */
    public CrimeListAdapter(Context ctx, int text, List objects) {
        // getView is overridden, so the base adapter's resource id is never used to build rows.
        super(ctx, 0, objects);
        context = ctx;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View viewToUse = null;

        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder from their tag, so the tag must be set on every newly inflated row.
        if (convertView == null) {
            viewToUse = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_multicrime_item, null);
            CrimeItemViewHolder newHolder = new CrimeItemViewHolder();
            newHolder.titleView = (TextView) viewToUse.findViewById(R.id.multi_item_title);
            newHolder.countView = (TextView) viewToUse.findViewById(R.id.multi_item_count);
            newHolder.pinView = (ImageView) viewToUse.findViewById(R.id.multi_item_pin);
            viewToUse.setTag(newHolder);
        } else {
            viewToUse = convertView;
        }

        CrimeItemViewHolder holder = (CrimeItemViewHolder) viewToUse.getTag();
        CrimeCount crime = (CrimeCount)getItem(position);
        // nameResId is a string resource id, so the setText(int) overload resolves it to text.
        holder.titleView.setText(crime.nameResId);
        holder.countView.setText(crime.countText);
        holder.pinView.setImageResource(crime.iconResId);

        return viewToUse;
    }
}
