/*
 * Never loads or shows an ad; initialize returns true and every show check returns false.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the interstitial ad network, which is an outside ad service and is not rebuilt
 * here: it never has an ad loaded, so showAd answers false and runAfterAd runs its action at once.
 */
final class InterstitialAdHelper extends InterstitialHelperBase {
    @Override
    protected void loadAd() {
    }

    @Override
    protected int getAdState() {
        return AdState.BEFORE_AD;
    }

    @Override
    protected boolean initialize(Context appContext) {
        return true;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }
}
