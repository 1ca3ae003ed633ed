/*
 * ScrollView that holds a ScrollListener set through setOnScrollListener; its scroll-change hook
 * passes each change on to ScrollView's own handling.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RavTrackableScrollView extends ScrollView {
    /**
     * Stays null until setOnScrollListener is called.
     */
    private ScrollListener scrollListener;

    public RavTrackableScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Takes a default style attribute in addition to the layout attributes.
     */
    public RavTrackableScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super keeps ScrollView's own scroll handling intact.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
