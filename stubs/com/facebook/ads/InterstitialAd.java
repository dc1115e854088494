package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's InterstitialAd. There is no ad service here: loadAd() never
 * loads an ad, isAdLoaded() stays false, and show() shows nothing.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, so unlike the library no callback ever fires.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
