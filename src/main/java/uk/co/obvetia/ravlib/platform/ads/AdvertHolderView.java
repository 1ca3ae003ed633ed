/*
 * Shows a banner advert in a frame, with a clickable fallback image whenever no advert is
 * available. loadAdvert either hides the frame and destroys the advert view, or puts the fallback
 * image up at once and then creates or reuses the AdView and starts a request with this object as
 * its listener. The listener callbacks then swap the frame's single child: onReceiveAd installs
 * the advert and onFailedToReceiveAd restores the image. The state field records which child is
 * current, so a swap happens only on a change.
 */
package uk.co.obvetia.ravlib.platform.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import uk.co.obvetia.config.AdvertConfig;
import uk.co.obvetia.ravlib.platform.ui.RavImageView;

public class AdvertHolderView extends FrameLayout implements View.OnClickListener, AdListener {

    private Context context;
    // 0 = advert shown, 1 = fallback image shown, 2 = nothing shown
    private int state = 2;

    /**
     * Drawable resource for the fallback image, stored by loadAdvert before the image is built.
     */
    private int imageResource;

    //The underlying AdMob Banner View
    protected AdView adView;

    // opened when the fallback image is clicked
    private Intent intent;

    public AdvertHolderView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    /** Removes and destroys the AdMob view
     */
    public final void destroyAd() {
        // Only an existing advert view is torn down. removeAllViews also drops the fallback image,
        // so state returns to 2 and the next showFallbackImage rebuilds the image instead of
        // skipping it.
        if (adView != null) {
            state = 2;
            this.removeAllViews();
            adView.destroy();
            adView = null;
        }
    }

    private void showFallbackImage() {
        // Skipped when the image is already the child, so repeated failed requests do not rebuild
        // it.
        if (state != 1) {
            RavImageView iv = new RavImageView(context, null);
            iv.setImageResource(imageResource);
            iv.setAdjustViewBounds(true);
            iv.setOnClickListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.removeAllViews();
            this.addView(iv, params);
            state = 1;
        }
    }

    public final void loadAdvert(Activity activity, boolean show, int imageResource, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));

        if (show) {
            this.imageResource = imageResource;
            setVisibility(View.VISIBLE);
            this.intent = intent;
            // The image fills the space while the request runs; the AdView is added only once
            // onReceiveAd fires.
            showFallbackImage();
            // An AdView kept from an earlier call is reused, and only its listener and request are
            // renewed.
            if (adView == null) adView = new AdView(activity, AdSize.SMART_BANNER, AdvertConfig.getAdUnitId());
            adView.setAdListener(this);
            adView.loadAd(new AdRequest());
        } else {
            setVisibility(View.GONE);
            destroyAd();
        }
    }

    public void onClick(View v) {
        try {
            if (context != null && intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDismissScreen(Ad ad) {
    }

    /** This get's called if the underlying AdMob builtin view did not get loaded (i.e. no Ads available)
     *  In this case we replace the AdMob view (which is blank) with an alternative image (ad placeholder)
     * @see com.google.ads.AdListener#onFailedToReceiveAd(com.google.ads.Ad, com.google.ads.AdRequest.ErrorCode)
     */
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        showFallbackImage();
    }

    public void onLeaveApplication(Ad ad) {
    }

    public void onPresentScreen(Ad ad) {
    }

    /** This get's called when we've actually received a valid ad from the AdMob service
     *	In this case we remove the ad placeholder (if set) and replace it with the AdMob underlying Ad-view
     * @see com.google.ads.AdListener#onReceiveAd(com.google.ads.Ad)
     */
    public void onReceiveAd(Ad ad) {
        // The guard stops adView from being added a second time while it is already this frame's
        // child, which a ViewGroup rejects.
        if (state != 0) {
            this.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(adView, params);
            state = 0;
        }
    }
}
