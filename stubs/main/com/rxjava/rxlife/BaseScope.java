// Stand-in for RxLife's BaseScope (com.rxjava.rxlife), which no registry serves: a scope bound
// to a LifecycleOwner that disposes of every subscription it holds when the owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseScope implements Scope, LifecycleEventObserver {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private volatile boolean ended;

    public BaseScope(LifecycleOwner owner) {
        // A null owner is ignored here, so the scope never ends; RxLife's own constructor
        // dereferences the owner at once and so fails on null.
        if (owner == null) {
            return;
        }
        Runnable observe = () -> {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                end();
            } else {
                owner.getLifecycle().addObserver(this);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(observe);
        }
    }

    @Override
    public void onScopeStart(Disposable d) {
        if (ended) {
            d.dispose();
        } else {
            disposables.add(d);
        }
    }

    @Override
    public void onScopeEnd() {
    }

    boolean isEnded() {
        return ended;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            end();
        }
    }

    private void end() {
        ended = true;
        disposables.dispose();
    }
}
