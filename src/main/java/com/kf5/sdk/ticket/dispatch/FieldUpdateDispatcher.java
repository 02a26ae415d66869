/*
 * Implements FieldUpdateCallback by passing the params and callback straight to the rate call on
 * the TicketRequest singleton, with no checks of its own.
 */
package com.kf5.sdk.ticket.dispatch;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.ticket.request.TicketRequest;
import com.kf5.sdk.ticket.dispatch.callback.FieldUpdateCallback;

import java.util.Map;

public class FieldUpdateDispatcher implements FieldUpdateCallback{

    @Override
    public void dispatch(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().rate(params,callback);
    }
}
