package com.google.android.gms.gtils;

public class PackageChecker {
    // The package the app is published under; QuizActivity compares it with the running app's package.
    private static final String PUBLISHED_PACKAGE = "cherrylab.gamewide";

    public String readPackageName() {
        return PUBLISHED_PACKAGE;
    }
}
