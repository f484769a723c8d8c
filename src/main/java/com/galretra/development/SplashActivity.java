/*
 * Splash screen that stays on its layout until a startup interstitial resolves, then opens
 * MainActivity. onCreate registers the listener before loading the ad. A loaded ad is shown at
 * once. Closing it or a failed load calls mainActivity, which starts MainActivity and finishes the
 * splash, so Back does not return to it.
 */
package com.galretra.development;

import com.lorsato.development.MainActivity;
import com.lorsato.development.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {

    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id_home));
        interstitialAd.setAdListener(new AdListener() {
            @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it has loaded.
                    interstitialAd.show();
                }
            @Override
            public void onAdClosed() {
                mainActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load moves on without showing anything.
                mainActivity();
        }
        });

        interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    private void mainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }
}
