// Stand-in for the Google Mobile Ads rewarded-video listener.
package com.google.android.gms.gtils;

public interface afy {
    /** Loaded. */
    void a();

    /** Failed to load, with the error code. */
    void a(int errorCode);

    /** Rewarded. */
    void a(afw reward);

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    /** Left the application. */
    void e();

    /** Completed. */
    void f();
}
