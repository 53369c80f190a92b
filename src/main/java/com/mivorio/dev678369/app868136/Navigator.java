/*
 * Routes activity starts through the interstitial, so that a pending ad can run first.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    /**
     * Starts the intent once the interstitial allows it: at once when no ad is shown.
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        // This creates the helper on first use. The activity and intent stay captured until the
        // helper runs the action.
        AdLoader.getInterstitial(activity).runAfterAd(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
