// Stand-in for Google UMP consent (com.google.android.ump), which no registry serves: consent is
// required until the form has been shown once; showing it records the consent in the app's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A form that, when shown, records the user's consent and is dismissed without error. */
public class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, final OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.getConsentInformation(activity).recordConsent(activity);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
