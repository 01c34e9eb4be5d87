// Stand-in for the Play Games sign-in helper: no sign-in service is reached, so it only shows its messages in a dialog.
package com.google.android.gms.gtils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.f;

public class bhu {
    /** Resolves a failed connection; here it shows the fallback message and reports that nothing was resolved. */
    public static boolean a(Activity activity, f client, ago result, int requestCode, String fallbackMessage) {
        showMessage(activity, fallbackMessage);
        return false;
    }

    /** Shows the error message for a sign-in result that was not OK. */
    public static void a(Activity activity, int requestCode, int resultCode, int errorMessageId) {
        showMessage(activity, activity.getString(errorMessageId));
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
