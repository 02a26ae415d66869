/*
 * Maps three ticket actions onto the TicketRequest singleton and passes the arguments through as
 * given: dispatch loads ticket detail, dispatchReply calls updateTicket, and dispatchWithFiles
 * uploads attachments.
 */
package com.kf5.sdk.ticket.dispatch;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.ticket.request.TicketRequest;
import com.kf5.sdk.ticket.dispatch.callback.TicketActionCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TicketActionDispatcher implements TicketActionCallback{

    @Override
    public void dispatch(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().loadTicketDetail(params,callback);
    }

    @Override
    public void dispatchReply(Map<String, String> params, ResultCallback callback) {
        TicketRequest.getInstance().updateTicket(params,callback);
    }

    /**
     * This is the same uploadAttachment call that AttachmentDispatcher makes, so uploads go the
     * same way from both entry points.
     */
    @Override
    public void dispatchWithFiles(Map<String, String> params, List<File> files, ResultCallback callback) {
        TicketRequest.getInstance().uploadAttachment(params,files,callback);
    }
}
