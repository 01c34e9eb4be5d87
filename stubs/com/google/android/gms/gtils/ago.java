// Stand-in for the Play services connection result handed to a failed connection's listener.
package com.google.android.gms.gtils;

public class ago {
}
