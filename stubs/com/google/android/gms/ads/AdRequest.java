// Stand-in for the Google Mobile Ads request and its builder; no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device. */
        public Builder b(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
