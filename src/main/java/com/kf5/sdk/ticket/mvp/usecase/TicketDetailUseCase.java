/*
 * Serves the ticket-details screen with three actions that all go through one
 * TicketActionDispatcher: loading the ticket, uploading files and posting a reply. The request's
 * type decides which dispatcher method runs. Every branch reports to the same base-class result
 * callback, so each action's reply comes back as a TicketDetailResponse holding the raw string.
 */
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.mvp.usecase.BaseUseCase;
import com.kf5.sdk.ticket.dispatch.DispatcherFactory;
import com.kf5.sdk.ticket.dispatch.TicketActionDispatcher;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：工单详情：加载详情、上传附件、回复
 */
public class TicketDetailUseCase extends BaseUseCase<TicketDetailUseCase.TicketDetailRequest, TicketDetailUseCase.TicketDetailResponse> {

    @Override
    protected void executeUseCase(TicketDetailRequest request) {
        TicketActionDispatcher dispatcher = DispatcherFactory.newTicketActionDispatcher();
        // A null type throws NullPointerException here, because switching on an enum calls its
        // ordinal().
        switch (request.type) {
            case GET_TICKET_DETAIL:
                dispatcher.dispatch(request.params, resultCallback());
                break;
            case UPLOAD_ATTACHMENT:
                dispatcher.dispatchWithFiles(request.params, request.files, resultCallback());
                break;
            case REPLY_TICKET:
                dispatcher.dispatchReply(request.params, resultCallback());
                break;
        }
    }

    @Override
    protected TicketDetailResponse wrap(String result) {
        return new TicketDetailResponse(result);
    }

    public enum TicketDetailRequestType {
        GET_TICKET_DETAIL, UPLOAD_ATTACHMENT, REPLY_TICKET
    }

    public static class TicketDetailRequest {
        final Map<String, String> params;
        final TicketDetailRequestType type;
        final List<File> files;

        public TicketDetailRequest(Map<String, String> params, TicketDetailRequestType type) {
            // Files stay null with this form, so it fits only GET_TICKET_DETAIL and REPLY_TICKET,
            // whose branches never read files.
            this(params, type, null);
        }

        public TicketDetailRequest(Map<String, String> params, TicketDetailRequestType type, List<File> files) {
            this.params = params;
            this.type = type;
            this.files = files;
        }
    }

    public static class TicketDetailResponse {
        public final String result;

        TicketDetailResponse(String result) {
            this.result = result;
        }
    }
}
