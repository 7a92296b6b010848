// Stand-in for Google Play Games (com.google.android.gms.games.Games): no games service or network
// is reached. Leaderboard scores are kept on the device (LeaderboardsClient) and the leaderboard
// screen is LeaderboardActivity.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Games {
    private Games() {
    }

    /** The games scope. */
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context.getApplicationContext(), account);
    }
}
