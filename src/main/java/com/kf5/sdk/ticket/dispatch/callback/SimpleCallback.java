/*
 * Single-method contract that dispatches a params map and answers through ResultCallback.
 */
package com.kf5.sdk.ticket.dispatch.callback;

import com.kf5.sdk.system.callback.ResultCallback;

import java.util.Map;

public interface SimpleCallback {
    void dispatch(Map<String, String> params, ResultCallback callback);
}
