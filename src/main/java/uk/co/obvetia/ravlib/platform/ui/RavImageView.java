/*
 * ImageView that, as an EventListener for download requests, shows the downloaded image when a
 * request finishes and falls back to the layout's src image as placeholder when decoding or the
 * request fails.
 */
package uk.co.obvetia.ravlib.platform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import uk.co.obvetia.ravlib.download.Request;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;

public class RavImageView extends ImageView implements EventListener {
    private int placeholderResId;
    /**
     * Optional view that onFinished hides; null means there is none.
     */
    private View loadingView = null;
    private ImageLoadListener listener = null;

    public RavImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The image that the layout gives (src) is the placeholder.
        if (attributeSet != null) {
            this.placeholderResId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        }
    }

    /**
     * With no placeholder (0, for example from a null attribute set) the current image is left
     * unchanged.
     */
    private void showPlaceholder() {
        if (this.placeholderResId != 0) {
            this.setImageResource(this.placeholderResId);
        }
    }

    @Override
    public final void onFinished(Request request) {
        // decodeByteArray returns null for bytes it cannot decode, which leads to the placeholder
        // below.
        Bitmap bitmap =
                BitmapFactory.decodeByteArray(request.getBytes(), 0,
                        request.getBytes().length);
        if (this.loadingView != null) {
            // INVISIBLE hides the loading view but keeps its layout space.
            this.loadingView.setVisibility(View.INVISIBLE);
        }

        if (bitmap != null) {
            this.setImageBitmap(bitmap);
        }
        else {
            this.showPlaceholder();
        }

        // Set after either branch, so the placeholder is also shown with CENTER_INSIDE.
        this.setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    public final void onFailed(Request request) {
        // Reverts to the placeholder when the request fails.
        this.showPlaceholder();
    }

    public void setListener(ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }
}
