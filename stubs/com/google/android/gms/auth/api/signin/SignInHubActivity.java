// Stand-in for Google Play services' sign-in screen (the activity behind
// GoogleSignInClient.getSignInIntent()): instead of Google's account picker it shows a plain
// screen that signs in this device's player ("Sign in") or gives up ("Cancel", or back). The
// result intent carries the outcome for Auth.GoogleSignInApi; a sign-in is also kept on the device.
// It must be declared in the app's manifest, as the real library declares its own screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SCOPES = "com.google.android.gms.auth.scopes";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    static final String EXTRA_DISPLAY_NAME = "googleSignInDisplayName";

    static final int STATUS_SUCCESS = 0;
    /** The real service's SIGN_IN_CANCELLED status. */
    static final int STATUS_CANCELED = 12501;

    /** This device's player. */
    static final String PLAYER_ID = "player-1";
    static final String PLAYER_NAME = "Player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaving the screen any other way than "Sign in" cancels the sign-in.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, STATUS_CANCELED));

        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText("Sign in to Google Play Games as " + PLAYER_NAME + "?");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancel);

        setContentView(layout);
    }

    private void signIn() {
        String[] uris = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        if (uris == null) {
            uris = new String[0];
        }
        Set<Scope> scopes = new LinkedHashSet<Scope>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        // Every requested scope is granted, and the account is always this fixed player; the real
        // screen lets the player pick an account.
        SignInStore.save(this, new GoogleSignInAccount(PLAYER_ID, PLAYER_NAME, scopes));

        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_STATUS, STATUS_SUCCESS)
                .putExtra(EXTRA_ACCOUNT_ID, PLAYER_ID)
                .putExtra(EXTRA_DISPLAY_NAME, PLAYER_NAME)
                .putExtra(EXTRA_SCOPES, uris));
        finish();
    }
}
