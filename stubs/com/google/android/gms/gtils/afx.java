// Stand-in for the Google Mobile Ads rewarded video: a load always succeeds, and showing it plays through to the
// reward at once (started, rewarded, closed), with no ad service behind it.
package com.google.android.gms.gtils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class afx {
    private afy listener;
    private boolean loaded;

    public void a(afy listener) {
        this.listener = listener;
    }

    /** Loads an ad for the ad unit. */
    public void a(String adUnitId, AdRequest request) {
        loaded = true;
    }

    /** Is an ad loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
        listener.c();
        listener.a(new afw());
        listener.d();
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy. */
    public void c(Context context) {
    }
}
