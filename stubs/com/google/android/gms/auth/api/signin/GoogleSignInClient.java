// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient:
// starts a sign-in with the options' scopes. No service is reached; see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Status code of a silent sign-in that needs the player: the real service's SIGN_IN_REQUIRED. */
    static final int SIGN_IN_REQUIRED = 4;

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * @return an intent for startActivityForResult that opens the sign-in screen; its result
     * intent is read with Auth.GoogleSignInApi.getSignInResultFromIntent
     */
    public Intent getSignInIntent() {
        Scope[] scopes = options.E0();
        String[] uris = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            uris[i] = scopes[i].getScopeUri();
        }
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SCOPES, uris);
    }

    /**
     * Signs in without the player: succeeds with the account kept on the device when it has
     * granted all the options' scopes, fails with SIGN_IN_REQUIRED otherwise.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = SignInStore.load(context);
        if (GoogleSignIn.hasPermissions(account, options.E0())) {
            return Tasks.forResult(account);
        }
        // This is a plain Exception whose message only imitates the real ApiException text; the
        // real task fails with an ApiException carrying status SIGN_IN_REQUIRED, so a cast to
        // ApiException throws ClassCastException here.
        return Tasks.forException(new Exception(SIGN_IN_REQUIRED + ": Sign in required"));
    }
}
