// Stand-in for the Google Mobile Ads entry point: a(Context, String) initialises, a(Context) gives the rewarded ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.gtils.afx;

public class h {
    public static void a(Context context, String appId) {
    }

    public static afx a(Context context) {
        return new afx();
    }
}
