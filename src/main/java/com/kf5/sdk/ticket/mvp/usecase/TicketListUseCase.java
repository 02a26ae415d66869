/*
 * Fetches one page of the ticket list. The request's parameters go through a simple dispatcher,
 * and the raw reply is wrapped in a TicketListResponse.
 */
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.mvp.usecase.BaseUseCase;
import com.kf5.sdk.ticket.dispatch.DispatcherFactory;

import java.util.Map;

/**
 * 功能介绍：加载工单列表
 */
public class TicketListUseCase extends BaseUseCase<TicketListUseCase.TicketListRequest, TicketListUseCase.TicketListResponse> {

    @Override
    protected void executeUseCase(TicketListRequest request) {
        // All query values come from params; nothing is added here, and a new dispatcher is built
        // on each run.
        DispatcherFactory.newSimpleDispatcher().dispatch(request.params, resultCallback());
    }

    @Override
    protected TicketListResponse wrap(String result) {
        return new TicketListResponse(result);
    }

    public static class TicketListRequest {
        final Map<String, String> params;

        public TicketListRequest(Map<String, String> params) {
            this.params = params;
        }
    }

    public static class TicketListResponse {
        public final String result;

        TicketListResponse(String result) {
            this.result = result;
        }
    }
}
