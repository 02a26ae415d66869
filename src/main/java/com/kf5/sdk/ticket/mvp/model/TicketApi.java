/*
 * Static factory that gives each ticket screen its use case. Every call builds a new instance, so
 * callers share no use-case state.
 */
package com.kf5.sdk.ticket.mvp.model;

import com.kf5.sdk.ticket.mvp.usecase.CreateTicketUseCase;
import com.kf5.sdk.ticket.mvp.usecase.TicketAttributeUseCase;
import com.kf5.sdk.ticket.mvp.usecase.TicketDetailUseCase;
import com.kf5.sdk.ticket.mvp.usecase.TicketListUseCase;

/**
 * 功能介绍：工单各界面的用例
 */
public class TicketApi {

    public static TicketListUseCase createTicketListModel() {
        return new TicketListUseCase();
    }

    public static TicketAttributeUseCase createTicketAttributeModel() {
        return new TicketAttributeUseCase();
    }

    public static TicketDetailUseCase createTicketDetailModel() {
        return new TicketDetailUseCase();
    }

    /**
     * Serves the create-ticket screen for both the attachment upload and the ticket creation.
     */
    public static CreateTicketUseCase createCreateTicketModel() {
        return new CreateTicketUseCase();
    }
}
