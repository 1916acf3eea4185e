// Stand-in for RxLife's ObservableLife (com.rxjava.rxlife), which no registry serves: an
// Observable whose subscriptions live only as long as their scope.
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final Scope scope;

    ObservableLife(Observable<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    public void subscribe(final Observer<? super T> observer) {
        upstream.subscribe(new Observer<T>() {
            // Set only by the downstream's dispose: upstream operators (observeOn) mark themselves
            // disposed just before they deliver onError/onComplete, so their flag can't be used.
            private volatile boolean cancelled;

            private boolean live() {
                return !cancelled
                        && !(scope instanceof BaseScope && ((BaseScope) scope).isEnded());
            }

            @Override
            public void onSubscribe(Disposable d) {
                scope.onScopeStart(d);
                if (!d.isDisposed()) {
                    observer.onSubscribe(new Disposable() {
                        @Override
                        public void dispose() {
                            cancelled = true;
                            d.dispose();
                        }

                        @Override
                        public boolean isDisposed() {
                            return cancelled || d.isDisposed();
                        }
                    });
                }
            }

            @Override
            public void onNext(T t) {
                if (live()) {
                    observer.onNext(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (live()) {
                    scope.onScopeEnd();
                    observer.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (live()) {
                    scope.onScopeEnd();
                    observer.onComplete();
                }
            }
        });
    }
}
