// Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): no ad is fetched or
// drawn. loadAd reports onAdLoaded on the main looper (onAdFailedToLoad once a test has called
// setLoadsFail(true)), and show() of a loaded ad reports onAdClosed, as if the user closed it at
// once; show() with none loaded does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean loadsFail;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /**
     * This stub ignores the unit id, unlike the real InterstitialAd, which keeps it and throws
     * IllegalStateException from loadAd when none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fail = loadsFail;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (fail) {
                    listener.onAdFailedToLoad(3); // no fill
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
