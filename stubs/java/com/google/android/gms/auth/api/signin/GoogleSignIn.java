package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in intent asks for
 * the activity of action {@link GoogleSignInClient#ACTION_SIGN_IN}, which the host answers; the
 * answer carries the account as the extras "id_token" and "email". A result without an id token,
 * as a cancelled sign-in gives, makes a failed task.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) {
            return new Task<>(null, new IllegalStateException("12501: sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(idToken, data.getStringExtra("email")), null);
    }
}
