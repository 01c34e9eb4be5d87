// Stand-in for the Facebook Audience Network settings: a(String) adds a test device.
package com.facebook.ads;

public class e {
    public static void a(String device) {
    }
}
