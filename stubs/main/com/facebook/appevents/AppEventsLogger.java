// Stand-in for the Facebook SDK (com.facebook), which no registry serves: login completes with one
// local account, sharing succeeds, app events stay in memory and there is no deferred app link.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** App events are kept in memory only. */
public class AppEventsLogger {
    private static final List<Bundle> EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_valueToSum", amount == null ? null : amount.toPlainString());
        event.putString("fb_currency", currency == null ? null : currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", event);
    }

    public static List<Bundle> getLoggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
