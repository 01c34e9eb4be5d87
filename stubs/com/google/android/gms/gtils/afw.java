// Stand-in for the Google Mobile Ads reward item handed over when a rewarded ad has been watched.
package com.google.android.gms.gtils;

public class afw {
}
