// Stand-in for Google Play services' Google sign-in (com.google.android.gms.auth.api.signin.
// GoogleSignIn): no Google service or network is reached. A player signs in through the sign-in
// intent of GoogleSignInClient, which opens SignInHubActivity (a plain screen: "Sign in" or
// "Cancel") whose result the app reads with Auth.GoogleSignInApi; the signed-in account is then
// kept on the device (SignInStore) and a later silent sign-in finds it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * @return the account last signed in to this app on this device, or null
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return SignInStore.load(context);
    }

    /**
     * @return true when there is an account and it has granted every given scope
     */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.getGrantedScopes().contains(scope)) {
                return false;
            }
        }
        return true;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }
}
