// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (reached
// as Auth.GoogleSignInApi): reads the result intent of the sign-in screen. No service is reached;
// see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInApi {

    /**
     * @param data - the result intent of the sign-in screen
     * @return the sign-in result, or null when data is null or is no sign-in result
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_STATUS)) {
            return null;
        }
        int status = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, SignInHubActivity.STATUS_CANCELED);
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        GoogleSignInAccount account = null;
        if (status == SignInHubActivity.STATUS_SUCCESS && id != null) {
            Set<Scope> scopes = new LinkedHashSet<Scope>();
            String[] uris = data.getStringArrayExtra(SignInHubActivity.EXTRA_SCOPES);
            if (uris != null) {
                for (String uri : uris) {
                    scopes.add(new Scope(uri));
                }
            }
            account = new GoogleSignInAccount(id,
                    data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME), scopes);
        }
        return new GoogleSignInResult(account, status);
    }
}
