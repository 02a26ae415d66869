/*
 * Loads a ticket's attributes by sending the request's parameters through a dispatcher and boxing
 * the reply string in a response for the caller to parse.
 */
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.mvp.usecase.BaseUseCase;
import com.kf5.sdk.ticket.dispatch.DispatcherFactory;

import java.util.Map;

/**
 * 功能介绍：加载工单属性
 */
public class TicketAttributeUseCase extends BaseUseCase<TicketAttributeUseCase.TicketAttributeRequest, TicketAttributeUseCase.TicketAttributeResponse> {

    @Override
    protected void executeUseCase(TicketAttributeRequest request) {
        // Attributes go through newCommentDispatcher, not a dispatcher of their own, and a new one
        // is made on each run.
        DispatcherFactory.newCommentDispatcher().dispatch(request.params, resultCallback());
    }

    @Override
    protected TicketAttributeResponse wrap(String result) {
        return new TicketAttributeResponse(result);
    }

    public static class TicketAttributeRequest {
        final Map<String, String> params;

        public TicketAttributeRequest(Map<String, String> params) {
            this.params = params;
        }
    }

    public static class TicketAttributeResponse {
        /**
         * The raw reply text that was handed to wrap.
         */
        public final String result;

        TicketAttributeResponse(String result) {
            this.result = result;
        }
    }
}
