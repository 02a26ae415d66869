/*
 * Contract for a dispatcher that sends either a params-only request or one carrying files, both
 * answering through ResultCallback.
 */
package com.kf5.sdk.ticket.dispatch.callback;

import com.kf5.sdk.system.callback.ResultCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface AttachmentCallback {
    void dispatch(Map<String, String> params, ResultCallback callback);
    void dispatchWithFiles(Map<String, String> params, List<File> files, ResultCallback callback);
}
