/*
 * Robolectric tests of the ad plumbing. The ad area stays hidden on both screens. The audio
 * receiver that AdLoader registers reacts to playback broadcasts.
 * InterstitialHelperBase.runAfterAd runs a deferred action exactly once, at the point its AdState
 * code names. FakeInterstitial lets each case fix the state and whether an ad starts. runs drives
 * one runAfterAd call and returns a counter that later callbacks may still raise.
 */
package com.mivorio.dev678369.app868136;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial whose state and ad the test sets. */
    private static final class FakeInterstitial extends InterstitialHelperBase {
        /**
         * The AdState code that getAdState reports.
         */
        int state;
        /**
         * Drives canShow, showAd and isAdLoaded together, so true means an ad is ready and starts.
         */
        boolean adStarts;

        @Override protected void loadAd() { }
        @Override protected int getAdState() { return state; }
        @Override protected boolean initialize(Context appContext) { return true; }
        @Override protected boolean canShow(Activity activity) { return adStarts; }
        @Override protected boolean showAd(Activity activity) { return adStarts; }
        @Override protected boolean isAdLoaded() { return adStarts; }
    }

    /**
     * The counter is a one-element array so that the lambda can increment it after runs returns.
     */
    private static int[] runs(FakeInterstitial ad, int state, boolean adStarts) {
        final int[] runs = { 0 };
        ad.state = state;
        ad.adStarts = adStarts;
        // runAfterAd's result must match whether the ad started.
        assertEquals(adStarts, ad.runAfterAd(null, () -> runs[0]++));
        return runs;
    }

    @Test
    public void adAreaStaysHiddenOnBothScreens() {
        final Gallery185870 index = Screens.startIndex();
        final Gallery185870_Content photo = Screens.openPhoto(index, 0);
        for (MivorioActivity screen : new MivorioActivity[] { index, photo }) {
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
            screen.reloadAds();
            // reloadAds must not bring the hidden area back.
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }

    @Test
    public void pausedBroadcastStoresTheAwaitedAudioItem() {
        // Starting the index screen goes through AdLoader, which creates the helper and registers
        // the audio receiver.
        Screens.startIndex();
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(Screens.app());
        final AudioItem item = new AudioItem();
        // Static fields outlive a single test in one JVM, so they are set explicitly first.
        InterstitialHelperBase.currentAudio = null;
        InterstitialHelperBase.awaitingPlayback = true;
        // sendBroadcastSync delivers on this thread before it returns, so the asserts see the
        // receiver's effect. A Playing report changes nothing.
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Playing").putExtra(AudioItem.class.getName(), item));
        assertNull(InterstitialHelperBase.currentAudio);
        assertTrue(InterstitialHelperBase.awaitingPlayback);
        // Only the Paused report records the item and ends the wait.
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Paused").putExtra(AudioItem.class.getName(), item));
        assertSame(item, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.awaitingPlayback);
    }

    @Test
    public void interstitialRunsTheActionOnceWhenItsStateSays() {
        final FakeInterstitial ad = new FakeInterstitial();
        // BEFORE_AD runs the action immediately, even though an ad starts.
        assertEquals(1, runs(ad, AdState.BEFORE_AD, true)[0]);
        // When no ad starts, the action runs at once whatever the state.
        assertEquals(1, runs(ad, AdState.AFTER_COMPLETE, false)[0]);
        // AFTER_SHOW runs the action as soon as the ad is shown.
        assertEquals(1, runs(ad, AdState.AFTER_SHOW, true)[0]);

        // AFTER_COMPLETE waits past a close and runs once on completion. The second completion
        // must not run the action again.
        int[] runs = runs(ad, AdState.AFTER_COMPLETE, true);
        ad.onAdClosed();
        assertEquals(0, runs[0]);
        ad.onAdCompleted();
        ad.onAdCompleted();
        assertEquals(1, runs[0]);

        // AFTER_COMPLETE_OR_CLOSE runs on whichever comes first, here the close. The completion
        // that follows adds nothing.
        runs = runs(ad, AdState.AFTER_COMPLETE_OR_CLOSE, true);
        assertEquals(0, runs[0]);
        ad.onAdClosed();
        ad.onAdCompleted();
        assertEquals(1, runs[0]);
    }
}
