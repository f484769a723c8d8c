/*
 * Launches the app as the launcher does and checks that the splash hands over to MainActivity and
 * finishes, both when the stub interstitial loads and when it fails.
 */
package com.lorsato.development;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void adsLoadAgain() {
        InterstitialAd.setLoadsFail(false);
    }

    @Test
    public void launchWaitsForTheInterstitialThenOpensMain() {
        assertOpensMain();
    }

    @Test
    public void launchOpensMainWhenTheInterstitialFailsToLoad() {
        // Set before launch, since the stub reads the switch when loadAd is called.
        InterstitialAd.setLoadsFail(true);
        assertOpensMain();
    }

    private static void assertOpensMain() {
        Activity splash = Launcher.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(Launcher.follow(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }
}
