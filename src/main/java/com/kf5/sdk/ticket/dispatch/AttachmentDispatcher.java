/*
 * Forwards ticket requests to the TicketRequest singleton: dispatchWithFiles calls
 * uploadAttachment with the files, and plain dispatch calls createTicket, so one dispatcher covers
 * both the upload call and the ticket-creation call.
 */
package com.kf5.sdk.ticket.dispatch;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.ticket.request.TicketRequest;
import com.kf5.sdk.ticket.dispatch.callback.AttachmentCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AttachmentDispatcher implements AttachmentCallback {
    @Override
    public void dispatchWithFiles(Map<String, String> params, List<File> files, ResultCallback callback) {
        TicketRequest.getInstance().uploadAttachment(params, files, callback);
    }

    @Override
    public void dispatch(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().createTicket(params, callback);
    }
}
