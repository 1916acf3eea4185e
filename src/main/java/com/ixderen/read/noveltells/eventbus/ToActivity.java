package com.ixderen.read.noveltells.eventbus;

import android.net.Uri;

/**
 * Asks Main2Activity to open the page a scheme link names.
 */
public class ToActivity {
    public Uri PRODUCT;

    public ToActivity(Uri product) {
        this.PRODUCT = product;
    }
}
