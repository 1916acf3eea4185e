// Stand-in for Google UMP consent (com.google.android.ump), which no registry serves: consent is
// required until the form has been shown once; showing it records the consent in the app's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike UMP, which fetches the status over the network and can report NOT_REQUIRED, this stub
 * reads one saved flag: REQUIRED until recordConsent runs, then OBTAINED; params and failure go
 * unused.
 */
public class ConsentInformation {
    private static final String PREFS = "com.google.android.ump", CONSENT = "consent_obtained";
    private int status = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        final boolean obtained = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CONSENT, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            status = obtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return status != ConsentStatus.UNKNOWN;
    }

    void recordConsent(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CONSENT, true).apply();
        status = ConsentStatus.OBTAINED;
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
