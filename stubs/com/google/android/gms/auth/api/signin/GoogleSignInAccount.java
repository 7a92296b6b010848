// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the signed-in player.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String displayName, Set<Scope> grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    /**
     * @return the account id
     */
    public String getId() {
        return id;
    }

    /**
     * Package-private here, while the real account makes this and getGrantedScopes public.
     */
    String getDisplayName() {
        return displayName;
    }

    Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
