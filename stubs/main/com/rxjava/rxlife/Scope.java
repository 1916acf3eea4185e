// Stand-in for RxLife (com.rxjava.rxlife), which no registry serves: something that ends
// subscriptions handed to it when it ends.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

public interface Scope {
    /** Called when a subscription starts; the scope disposes of it when the scope ends. */
    void onScopeStart(Disposable d);

    /** Called when a subscription ends by itself. */
    void onScopeEnd();
}
