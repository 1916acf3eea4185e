package com.ixderen.read.noveltells.eventbus;

/**
 * Task center events, e.g. "message_on_dismiss_check_in_dialog".
 */
public class TaskCenterMessage {
    public String msg;

    public TaskCenterMessage(String msg) {
        this.msg = msg;
    }
}
