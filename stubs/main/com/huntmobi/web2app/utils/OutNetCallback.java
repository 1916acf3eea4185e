// Stand-in for the Huntmobi web-to-app attribution SDK (com.huntmobi.web2app), which no registry
// serves: it has no attribution data and sends no events.
package com.huntmobi.web2app.utils;

public abstract class OutNetCallback {
    public abstract void callbackDealwith(Object result);

    public abstract void UpdateW2aDataEvent(String data);
}
