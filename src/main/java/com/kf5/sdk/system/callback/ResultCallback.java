/*
 * Callback for one request, receiving the response text on success or a failure text.
 */
package com.kf5.sdk.system.callback;

/**
 * 功能介绍：网络请求结果回调，结果为服务端返回的原始字符串，在主线程回调
 */
public interface ResultCallback {

    void onSuccess(String result);

    void onFailure(String result);
}
