// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult:
// the outcome of a sign-in screen. No service is reached; see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final int statusCode;

    GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SignInHubActivity.STATUS_SUCCESS && account != null;
    }

    /**
     * @return the signed-in account, or null when the sign-in failed
     */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
