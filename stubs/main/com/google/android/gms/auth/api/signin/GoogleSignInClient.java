// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which no registry serves:
// the sign-in activity returns the one local account at once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}
