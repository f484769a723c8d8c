// Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): the callbacks that
// InterstitialAd reports, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
