/*
 * Implements CommentCallback by passing the params and callback straight to loadTicketAttribute on
 * the TicketRequest singleton, adding nothing of its own.
 */
package com.kf5.sdk.ticket.dispatch;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.ticket.request.TicketRequest;
import com.kf5.sdk.ticket.dispatch.callback.CommentCallback;

import java.util.Map;

public class CommentDispatcher implements CommentCallback{

    @Override
    public void dispatch(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().loadTicketAttribute(params,callback);
    }
}
