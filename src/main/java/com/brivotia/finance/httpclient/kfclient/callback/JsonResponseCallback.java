/*
 * Replaces only the result routing of JsonCallback, casting to the helpdesk HttpResult instead;
 * body parsing and the network-error path are inherited unchanged.
 */
package com.brivotia.finance.httpclient.kfclient.callback;

import com.brivotia.finance.httpclient.JsonCallback;
import com.brivotia.finance.httpclient.kfclient.entity.HttpResult;

/**
 * 客服系统接口的回调：返回内容按getTypeReference()解析成HttpResult，error为0时回调onSuccess，
 * 否则回调onFailure；网络错误时errorCode为Integer.MAX_VALUE，message为空
 */
public abstract class JsonResponseCallback<T> extends JsonCallback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public void a(Object response, int id) {
        HttpResult<T> result = (HttpResult<T>) response;
        // Success is judged by HttpResult.HTTP_RESULT_OK, not by the app's NewHttpResult constant.
        if (result != null && result.code == HttpResult.HTTP_RESULT_OK) {
            onSuccess(result.data);
        } else {
            onFailure(result == null ? Integer.MAX_VALUE : result.code, result == null ? null : result.message);
        }
    }
}
