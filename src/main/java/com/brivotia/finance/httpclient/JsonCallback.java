/*
 * Turns a response body into a result object and routes it to the subclass's onSuccess or
 * onFailure, so callers deal only with data or an error code.
 */
package com.brivotia.finance.httpclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brivotia.finance.httpclient.kfclient.entity.NewHttpResult;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 应用接口的回调：返回内容按getTypeReference()解析成NewHttpResult，code为1时回调onSuccess，
 * 否则回调onFailure；网络错误时errorCode为Integer.MAX_VALUE，message为空
 */
public abstract class JsonCallback<T> extends com.a.a.a.b.a {

    protected abstract TypeReference<?> getTypeReference();

    public abstract void onSuccess(T data);

    public abstract void onFailure(int errorCode, String message);

    @Override
    public Object b(Response response, int id) throws Exception {
        // Reads the whole body as a string and parses it with fastjson into the type
        // getTypeReference describes; that type must be a NewHttpResult because the next method
        // casts to it.
        return JSON.parseObject(response.body().string(), getTypeReference());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(Object response, int id) {
        NewHttpResult<T> result = (NewHttpResult<T>) response;
        if (result != null && result.code == NewHttpResult.HTTP_RESULT_OK) {
            onSuccess(result.data);
        } else {
            // A null result reports Integer.MAX_VALUE with a null message, the same values the
            // network-error path below sends, so both look alike to callers.
            onFailure(result == null ? Integer.MAX_VALUE : result.code, result == null ? null : result.message);
        }
    }

    @Override
    public void a(Call call, Exception e, int id) {
        onFailure(Integer.MAX_VALUE, null);
    }
}
