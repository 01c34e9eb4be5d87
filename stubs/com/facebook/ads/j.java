// Stand-in for the Facebook Audience Network interstitial listener.
package com.facebook.ads;

public interface j {
    /** Loaded. */
    void a(a ad);

    /** Error. */
    void a(a ad, c error);

    /** Clicked. */
    void b(a ad);

    /** Logged an impression. */
    void c(a ad);

    /** Displayed. */
    void d(a ad);

    /** Dismissed. */
    void e(a ad);
}
