// Stand-in for the Google Mobile Ads interstitial: no ad is ever served, so a() (is loaded) stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The library throws here when no ad unit ID is set; this stub never checks.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Is an ad loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void b() {
    }
}
