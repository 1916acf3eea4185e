// Stand-in for Google UMP consent (com.google.android.ump), which no registry serves: consent is
// required until the form has been shown once; showing it records the consent in the app's preferences.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
