// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which no registry serves:
// the sign-in activity returns the one local account at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The sign-in screen: it signs in the one local account (LOCAL_ID, LOCAL_NAME, LOCAL_EMAIL) and
 * finishes with it as its result. Declared in the app manifest.
 */
public class SignInHubActivity extends Activity {
    public static final String LOCAL_ID = "110000000000000000001";
    public static final String LOCAL_NAME = "Local Reader";
    public static final String LOCAL_EMAIL = "local.reader@example.com";
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_NAME = "googleSignInAccount.displayName";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, LOCAL_ID)
                .putExtra(EXTRA_NAME, LOCAL_NAME)
                .putExtra(EXTRA_EMAIL, LOCAL_EMAIL));
        finish();
    }
}
