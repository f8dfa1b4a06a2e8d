// Stand-in for the ads SDK's InterstitialAdLoadCallback (there is no ad network in this build).
package com.google.android.gms.ads.interstitial;

import unnamed.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
