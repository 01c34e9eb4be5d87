// Stand-in for the Facebook Audience Network interstitial: no ad is ever served, so b() (is loaded) stays false.
package com.facebook.ads;

import android.content.Context;

public class h implements a {
    public h(Context context, String placementId) {
    }

    public void a(j listener) {
    }

    /** Loads an ad; none comes. */
    public void a() {
    }

    /** Is an ad loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void c() {
    }
}
