package com.ixderen.read.noveltells.pay;

import org.litepal.crud.LitePalSupport;

/** A store purchase kept until the server has confirmed it; gpaId is the store's order id. */
public class GooglePurchaseBean extends LitePalSupport {
    public String gpaId;
    public String purchaseToken;
    public String originalJson;
    public String signature;
    public boolean isAutoRenew;

    public String getGpaId() {
        return gpaId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
