// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth, the entry point to the
// Google sign-in service. Only GoogleSignInApi, which reads sign-in results, is used by the app.
// No service is reached; see com.google.android.gms.auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    private Auth() {
    }

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
