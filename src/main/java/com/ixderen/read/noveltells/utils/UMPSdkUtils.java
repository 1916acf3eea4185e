/*
 * Runs the Google User Messaging Platform consent check through one shared instance. umpSdkCheck
 * must come first: it stores the ConsentInformation that loadForm reads, requests an update, and
 * then either loads the form or reports straight to the listener. loadForm shows the form while
 * the status is REQUIRED and reloads itself after each dismissal, so the form reappears until the
 * status changes. The listener gets onUmpDismiss only when a loaded form finds consent OBTAINED
 * and onUmpError on every other outcome, while isCheckUMP turns true when consent is obtained or
 * not required.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class UMPSdkUtils {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UMPSdkUtils manager;
    /**
     * Null until umpSdkCheck runs; loadForm dereferences it, so calling loadForm first throws
     * NullPointerException.
     */
    ConsentInformation consentInformation;
    ConsentForm consentFormImpl;
    /**
     * Starts false and is left unchanged when loading the form or updating consent info fails.
     */
    boolean isCheckUMP = false;

    private UMPSdkUtils() {
    }

    public static UMPSdkUtils getInstance() {
        if (manager == null) {
            synchronized ((UMPSdkUtils.class)) {
                if (manager == null) {
                    manager = new UMPSdkUtils();
                }
            }
        }
        return manager;
    }

    final void loadForm(final Activity activity, final UMPDismissListener listener) {
        UserMessagingPlatform.loadConsentForm(activity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                // The loaded form is stored in consentFormImpl, and the status is then read from
                // consentInformation, not from the form.
                consentFormImpl = consentForm;
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            int status = consentInformation.getConsentStatus();
                            // Reloading instead of calling the listener means a REQUIRED status
                            // never reaches the listener; the cycle ends only when the status
                            // leaves REQUIRED or loading fails.
                            loadForm(activity, listener);
                        }
                    });
                } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                    isCheckUMP = true;
                    if (listener != null) {
                        listener.onUmpDismiss();
                    }
                } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    // NOT_REQUIRED counts as checked but still goes to onUmpError, the same
                    // callback that failures use.
                    isCheckUMP = true;
                    if (listener != null) {
                        listener.onUmpError();
                    }
                } else {
                    // Any other status, such as UNKNOWN, clears the flag.
                    isCheckUMP = false;
                    if (listener != null) {
                        listener.onUmpError();
                    }
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                if (listener != null) {
                    listener.onUmpError();
                }
            }
        });
    }

    public boolean isCheckUMP() {
        return isCheckUMP;
    }

    public void umpSdkCheck(final Activity activity, final UMPDismissListener listener) {
        // 设置UMP信息
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(activity, listener);
                        } else {
                            // Without a form, OBTAINED or NOT_REQUIRED still mark the check as
                            // done, yet the listener gets onUmpError in every case, so only
                            // isCheckUMP tells this apart from a failure.
                            int status = consentInformation.getConsentStatus();
                            if (status == ConsentInformation.ConsentStatus.OBTAINED
                                    || status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                                isCheckUMP = true;
                            }
                            if (listener != null) {
                                listener.onUmpError();
                            }
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        if (listener != null){
                            listener.onUmpError();
                        }
                    }
                });
    }

    /**
     * Each call site checks for a null listener first, so passing null just skips the callbacks.
     */
    public interface UMPDismissListener {
        void onUmpDismiss();
        void onUmpError();
    }
}
