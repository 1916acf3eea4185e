package com.ixderen.read.noveltells.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Observer for the api calls. A BaseResponse with a non-zero code, a network failure or a parse
 * failure goes to the error hook with the code and message; anything else to the success hook.
 * Callers override one of the hook pairs (onSuccess/onError, handleSuccess/handleError,
 * onLoginResponse/onLoginError, onRequestSuccess/onRequestError, onFailure); each hook hands on
 * to the next, so whichever one is overridden receives the result.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    public static final String CODE_NETWORK = "-1";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && ((BaseResponse<?>) t).getCode() != 0) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            String code = String.valueOf(response.getCode());
            onError(new ApiException(code, response.getMsg()), code, response.getMsg());
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        onError(e, CODE_NETWORK, msg);
    }

    @Override
    public void onComplete() {
    }

    protected void onSuccess(T t) {
        handleSuccess(t);
    }

    protected void handleSuccess(T t) {
        onLoginResponse(t);
    }

    protected void onLoginResponse(T t) {
        onRequestSuccess(t);
    }

    protected void onRequestSuccess(T t) {
    }

    protected void onError(Throwable e, String code, String msg) {
        handleError(e, code, msg);
    }

    protected void handleError(Throwable e, String code, String msg) {
        onLoginError(e, code, msg);
    }

    protected void onLoginError(Throwable e, String code, String msg) {
        onRequestError(e, code, msg);
    }

    protected void onRequestError(Throwable e, String code, String msg) {
        onFailure(e, code, msg);
    }

    protected void onFailure(Throwable e, String code, String msg) {
    }

    /** A reply whose code is not 0. */
    public static class ApiException extends RuntimeException {
        public final String code;

        public ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
