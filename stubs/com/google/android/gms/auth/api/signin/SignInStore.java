// Part of the stand-in for Google sign-in (see GoogleSignIn): the device's record of the player
// signed in to this app, kept in the "gms_signin_standin" preferences (keys account_id,
// display_name, scopes) as the real service keeps it in its own storage.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

final class SignInStore {
    private static final String PREFS_NAME = "gms_signin_standin";

    private SignInStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the signed-in account, or null when nobody signed in on this device
     */
    static GoogleSignInAccount load(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<Scope>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<String>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(id, prefs.getString("display_name", null), scopes);
    }

    static void save(Context context, GoogleSignInAccount account) {
        Set<String> uris = new HashSet<String>();
        for (Scope scope : account.getGrantedScopes()) {
            uris.add(scope.getScopeUri());
        }
        prefs(context).edit()
                .putString("account_id", account.getId())
                .putString("display_name", account.getDisplayName())
                .putStringSet("scopes", uris)
                .commit();
    }
}
