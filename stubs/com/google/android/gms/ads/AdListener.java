// Stand-in for the Google Mobile Ads listener: c() is called when an ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void c() {
    }
}
