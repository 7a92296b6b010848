// Stand-in for Google Play Games' leaderboard screen (what the intent of
// LeaderboardsClient.getLeaderboardIntent opens): a plain screen with the leaderboard's id and the
// player's best score kept by LeaderboardsClient. It must be declared in the app's manifest.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeaderboardActivity extends Activity {
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.games.ACCOUNT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String leaderboardId = getIntent().getStringExtra(EXTRA_LEADERBOARD_ID);
        String accountId = getIntent().getStringExtra(EXTRA_ACCOUNT_ID);
        long score = LeaderboardsClient.getScore(this, leaderboardId, accountId);

        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // Only the player's own stored best is shown here, while the public Play Games leaderboard
        // screen lists ranked scores from the games service.
        text.setText("Leaderboard " + leaderboardId + "\n\n"
                + (score >= 0 ? "Your best score: " + score : "No score yet"));
        layout.addView(text);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
    }
}
