package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google Sign-In's client: see {@link GoogleSignIn}. */
public final class GoogleSignInClient {
    /** The action of the sign-in activity that the host answers. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The server client id the id token is asked for goes along as the extra "client_id". */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("client_id", options.serverClientId);
    }

    /** No account is kept here, so there is nothing to forget. */
    public void signOut() {
    }
}
