/*
 * Single-method contract for dispatching a field-update params map with a ResultCallback.
 */
package com.kf5.sdk.ticket.dispatch.callback;

import com.kf5.sdk.system.callback.ResultCallback;

import java.util.Map;

public interface FieldUpdateCallback {
    void dispatch(Map<String, String> params, ResultCallback callback);
}
