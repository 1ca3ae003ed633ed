/*
 * Runnable that loads the slide-up animation and starts it on the multi-crime list layout of the
 * activity that its CrimeInfoWindowAdapter holds.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import uk.co.obvetia.crimemapuk.R;

final class SlideUpAnimationTask implements Runnable {

    final CrimeInfoWindowAdapter parent;

    SlideUpAnimationTask(CrimeInfoWindowAdapter par) {
        parent = par;
    }

    @Override
    public final void run() {
        final Animation slideUp = AnimationUtils.loadAnimation(parent.activity, R.anim.slideup);
        parent.activity.findViewById(R.id.multi_crime_layout).startAnimation(slideUp);
    }

};
