/*
 * Writes each event number to the debug log under one tag.
 */
package com.google.android.gms.gtils;

import android.util.Log;

public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(int event) {
        Log.d(TAG, "event " + event);
    }
}
