package com.ixderen.read.noveltells.eventbus;

/**
 * Message from a main-tab fragment to Main2Activity: the first key names the fragment, the second
 * the action; the delete count and the red point flag travel with the actions that need them.
 */
public class FragmentMessage {
    private final String firstMsg;
    private final String secMsg;
    private int deleteCount;
    private boolean showRedPoint;

    public FragmentMessage(String firstMsg, String secMsg) {
        this.firstMsg = firstMsg;
        this.secMsg = secMsg;
    }

    public FragmentMessage(String firstMsg, String secMsg, int deleteCount) {
        this(firstMsg, secMsg);
        this.deleteCount = deleteCount;
    }

    public FragmentMessage(String firstMsg, String secMsg, boolean showRedPoint) {
        this(firstMsg, secMsg);
        this.showRedPoint = showRedPoint;
    }

    public String getFirstMsg() {
        return firstMsg;
    }

    public String getSecMsg() {
        return secMsg;
    }

    public int getDeleteCount() {
        return deleteCount;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }
}
