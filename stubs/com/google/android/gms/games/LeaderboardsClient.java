// Stand-in for Google Play Games' leaderboards client (com.google.android.gms.games.
// LeaderboardsClient): no games service or network is reached. A submitted score is kept in the
// "gms_games_standin" preferences under "<leaderboard id>|<account id>"; like the real leaderboard,
// it keeps the player's best score.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private static final String PREFS_NAME = "gms_games_standin";

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the player's best score on the leaderboard, or -1 when none was submitted
     */
    public static long getScore(Context context, String leaderboardId, String accountId) {
        return prefs(context).getLong(leaderboardId + "|" + accountId, -1L);
    }

    /**
     * Submits a score: kept when it beats the player's best on this leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        String key = leaderboardId + "|" + account.getId();
        SharedPreferences prefs = prefs(context);
        // The larger score always wins here, but a real Play Games leaderboard can also be set so
        // that a smaller score counts as the better one.
        if (score > prefs.getLong(key, -1L)) {
            prefs.edit().putLong(key, score).apply();
        }
    }

    /**
     * @return an intent for startActivityForResult that opens the leaderboard screen
     */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(context, LeaderboardActivity.class)
                .putExtra(LeaderboardActivity.EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(LeaderboardActivity.EXTRA_ACCOUNT_ID, account.getId()));
    }
}
