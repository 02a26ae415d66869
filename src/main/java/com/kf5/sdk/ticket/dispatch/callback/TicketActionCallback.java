/*
 * Contract with three dispatch entry points, all answering through ResultCallback: a plain params
 * request, a reply request, and a request that also carries files.
 */
package com.kf5.sdk.ticket.dispatch.callback;

import com.kf5.sdk.system.callback.ResultCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface TicketActionCallback {
    void dispatch(Map<String, String> params, ResultCallback callback);
    void dispatchReply(Map<String, String> params, ResultCallback callback);
    void dispatchWithFiles(Map<String, String> params, List<File> files, ResultCallback callback);
}
