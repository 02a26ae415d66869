/*
 * Callback interface that passes one string result back to the code that registered it.
 */
package com.kf5.sdk.im.callback;

public interface ResultCallback {
    void onResult(String result);
}
