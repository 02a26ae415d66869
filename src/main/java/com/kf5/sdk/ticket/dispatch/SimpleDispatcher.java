/*
 * Implements SimpleCallback by passing the params and callback straight to loadTicketList on the
 * TicketRequest singleton, with no checks of its own.
 */
package com.kf5.sdk.ticket.dispatch;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.ticket.request.TicketRequest;
import com.kf5.sdk.ticket.dispatch.callback.SimpleCallback;

import java.util.Map;

public class SimpleDispatcher implements SimpleCallback {

    @Override
    public void dispatch(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().loadTicketList(params, callback);
    }
}
