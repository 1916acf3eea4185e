package com.ixderen.read.noveltells.eventbus;

import com.ixderen.read.noveltells.bean.GoodNotifyBean;

/**
 * Mine tab events; a user-info refresh after a purchase may carry the new balance.
 */
public class MineMessage {
    public String message;
    public GoodNotifyBean notifyBean;

    public MineMessage(String message) {
        this.message = message;
    }

    public MineMessage(String message, GoodNotifyBean notifyBean) {
        this.message = message;
        this.notifyBean = notifyBean;
    }
}
