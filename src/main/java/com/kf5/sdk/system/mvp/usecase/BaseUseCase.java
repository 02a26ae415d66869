/*
 * Base for a use case. The caller sets the request values and a callback; run then passes the
 * values to executeUseCase, which starts a request with resultCallback(). That adapter wraps a
 * success string with wrap and passes it on, or passes the failure text to onError.
 */
package com.kf5.sdk.system.mvp.usecase;

import com.kf5.sdk.system.callback.ResultCallback;

/**
 * 功能介绍：用例基类，设置请求参数和回调后执行
 */
public abstract class BaseUseCase<Q, R> {

    private Q requestValues;
    private UseCaseCallBack<R> useCaseCallBack;

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public void setUseCaseCallBack(UseCaseCallBack<R> useCaseCallBack) {
        this.useCaseCallBack = useCaseCallBack;
    }

    /**
     * Both setters must be called first: requestValues is passed even when null, and the callback
     * is read only when the response arrives, so a missing one throws at that point.
     */
    public void run() {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * 把服务端返回的字符串包装成用例的响应
     */
    protected abstract R wrap(String result);

    /**
     * 请求的回调：成功时把结果包装后交给用例回调，失败时交出原因
     */
    protected ResultCallback resultCallback() {
        return new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                useCaseCallBack.onSuccess(wrap(result));
            }

            @Override
            public void onFailure(String result) {
                useCaseCallBack.onError(result);
            }
        };
    }

    public interface UseCaseCallBack<R> {
        void onSuccess(R response);

        void onError(String errorMsg);
    }
}
