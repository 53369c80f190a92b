/*
 * The base class for interstitial ad helpers. Subclasses load and show the ad and report its
 * state, while this class decides when a caller's action runs relative to the ad. runAfterAd
 * stores the action, which runs at most once: before the ad for BEFORE_AD, right after showAd when
 * the ad didn't start or the state is AFTER_SHOW, or later from onAdCompleted or onAdClosed. Each
 * of these paths calls AdLoader.refresh. The static fields hold audio details shared by all
 * helpers and updated by AudioServiceReceiver.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    protected abstract void loadAd();

    protected abstract int getAdState();

    public String getPlacementKey() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean initialize(Context appContext);

    /**
     * With BEFORE_AD, the action runs first and showAd is still attempted afterwards. The second
     * check then finds the action already cleared, though refresh is called again.
     */
    public final boolean runAfterAd(Activity activity, final Runnable action) {
        pendingAction = action;
        int adState = getAdState();
        if (adState == AdState.BEFORE_AD) {
            runPendingAction();
            AdLoader.refresh();
        }

        boolean adStarted = showAd(activity);
        if (!adStarted || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.refresh();
        }
        return adStarted;
    }

    /**
     * Holds only the latest action; a new runAfterAd replaces one that hasn't run yet.
     */
    private Runnable pendingAction;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShow(Activity activity);

    protected abstract boolean showAd(Activity activity);

    protected abstract boolean isAdLoaded();

    boolean active = true;

    static AudioItem currentAudio = null;

    static Context appContext = null;
    static boolean awaitingPlayback = false;

    protected void onAdOpened(Activity activity) {

    }

    protected void onAdClicked(Activity activity) {

    }

    protected void onAdShown(Activity activity) {

    }

    /**
     * Completion runs the action for AFTER_COMPLETE and AFTER_COMPLETE_OR_CLOSE. onAdClosed runs
     * it only for AFTER_COMPLETE_OR_CLOSE. Both refresh the loader either way.
     */
    protected final void onAdCompleted() {
        final int adState = getAdState();
        if (adState == AdState.AFTER_COMPLETE || adState == AdState.AFTER_COMPLETE_OR_CLOSE) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    protected final void onAdClosed() {
        final int adState = getAdState();
        if (adState == AdState.AFTER_COMPLETE_OR_CLOSE) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    static android.support.v4.content.LocalBroadcastManager broadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;

    /**
     * Broadcast receiver for audio service playback notification.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                final String state = intent.getStringExtra("");
                final AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(state);
                switch (playbackState) {
                    case Stopped:
                        break;
                    case Playing:
                        break;
                    case Paused:
                        // A paused state records the item only while awaitingPlayback is set, then
                        // clears the flag, so each wait captures one item.
                        if (awaitingPlayback) {
                            currentAudio = intent.getParcelableExtra(AudioItem.class.getName());
                            awaitingPlayback = false;
                        }
                        break;
                    case Preparing:
                        break;
                }
            }

        }
    }
}
