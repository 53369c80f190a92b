/*
 * Owns the app's single interstitial helper and decides whether a screen's ad area is shown.
 * getInterstitial first fills InterstitialHelperBase's shared static state: the application
 * context, the local broadcast manager and a registered audio receiver. Only then does it
 * construct and initialize the helper, so the helper finds that state ready. Both load and
 * Navigator go through getInterstitial. refresh only reaches a helper that already exists.
 */
package com.mivorio.dev678369.app868136;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private static InterstitialHelperBase interstitial;

    /**
     * The app's one interstitial helper, created and initialized on first use together with the
     * audio receiver that it listens with.
     */
    static synchronized InterstitialHelperBase getInterstitial(Context context) {
        if (interstitial == null) {
            // The application context, not the activity, goes into the static field, so no screen
            // is kept alive by it.
            InterstitialHelperBase.appContext = context.getApplicationContext();
            InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
            // The helper is built only after the receiver is registered, so the receiver exists
            // before any ad work begins.
            interstitial = new InterstitialAdHelper();
            interstitial.initialize(InterstitialHelperBase.appContext);
        }
        return interstitial;
    }

    /**
     * Shows the ad area only on a screen that can show ads; both screens pass "none", so it stays
     * hidden.
     */
    public static void load(MivorioActivity activity, LinearLayout layout, AdConfig.Placement placement) {
        getInterstitial(activity);
        if (layout != null) {
            layout.setVisibility(activity.canShowAds() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks the interstitial helper for its next ad.
     */
    public static void refresh() {
        // Before any screen has called load or Navigator there is no helper, and refresh does
        // nothing.
        if (interstitial != null) {
            interstitial.loadAd();
        }
    }
}
