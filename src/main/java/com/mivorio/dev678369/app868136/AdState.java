/*
 * Integer codes for the moment a deferred action runs. AdsTest traces each of the four codes.
 */
package com.mivorio.dev678369.app868136;

/**
 * When an action waiting on an interstitial runs; see InterstitialHelperBase.runAfterAd.
 */
public final class AdState {
    public static final int BEFORE_AD = 0;
    public static final int AFTER_SHOW = 1;
    public static final int AFTER_COMPLETE = 2;
    public static final int AFTER_COMPLETE_OR_CLOSE = 3;
}
