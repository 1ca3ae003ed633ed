// Stand-in for the Google AdMob SDK (com.google.ads) AdView: there is no advert service here, so
// every load reports NO_FILL to the listener, posted to the main thread; nothing is shown.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner advert view.
 */
public class AdView extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    /**
     * adSize and adUnitId are ignored in this stub, while the SDK's AdView uses them to size the
     * banner and choose the ad unit it requests.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No advert can be had, so the listener (if any) is told onFailedToReceiveAd with NO_FILL,
     * from the main thread.
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    /**
     * Drops any answer not yet delivered and the listener.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
