// Stand-in for the Play Games API: gives intents with actions of this stand-in's own; no Play Games app handles them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.f;

public class b {
    /** Leaderboards. */
    public static class i {
        public static Intent a(f client, String leaderboardId) {
            return new Intent("stub.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }

    /** Achievements. */
    public static class g {
        public static Intent a(f client) {
            return new Intent("stub.games.SHOW_ACHIEVEMENTS");
        }
    }
}
