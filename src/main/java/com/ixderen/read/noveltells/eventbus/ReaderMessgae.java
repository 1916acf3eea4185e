package com.ixderen.read.noveltells.eventbus;

/**
 * Reader events. isCheckLogin asks the receiver to offer the login page after a balance change.
 */
public class ReaderMessgae {
    public String message;
    public boolean isCheckLogin;
    private boolean finish;

    public ReaderMessgae(String message) {
        this.message = message;
    }

    public ReaderMessgae(String message, boolean finish) {
        this.message = message;
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
