// Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt): the banner is an
// empty view and loading it does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /**
     * The attributes reach only View in this stub, unlike the real AdView, which also reads its ad
     * size and unit id from them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
