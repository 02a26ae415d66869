/*
 * Runs the two network steps of creating a ticket. executeUseCase picks a dispatcher call from the
 * request type and sends the outcome to the base class's resultCallback(). wrap then boxes the raw
 * result string in a CreateTicketResponse.
 */
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.mvp.usecase.BaseUseCase;
import com.kf5.sdk.ticket.dispatch.DispatcherFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：创建工单、上传附件
 */
public class CreateTicketUseCase extends BaseUseCase<CreateTicketUseCase.CreateTicketRequest, CreateTicketUseCase.CreateTicketResponse> {

    @Override
    protected void executeUseCase(CreateTicketRequest request) {
        // Only UPLOAD_ATTACHMENT sends files. Any other type, CREATE_TICKET included, sends params
        // alone and ignores files.
        if (request.type == CreateTicketRequestType.UPLOAD_ATTACHMENT) {
            DispatcherFactory.newAttachmentDispatcher().dispatchWithFiles(request.params, request.files, resultCallback());
        } else {
            DispatcherFactory.newAttachmentDispatcher().dispatch(request.params, resultCallback());
        }
    }

    @Override
    protected CreateTicketResponse wrap(String result) {
        return new CreateTicketResponse(result);
    }

    public enum CreateTicketRequestType {
        CREATE_TICKET, UPLOAD_ATTACHMENT
    }

    public static class CreateTicketRequest {
        final Map<String, String> params;
        /**
         * May be null for a create request, because only the upload branch reads it.
         */
        final List<File> files;
        final CreateTicketRequestType type;

        public CreateTicketRequest(Map<String, String> params, List<File> files, CreateTicketRequestType type) {
            this.params = params;
            this.files = files;
            this.type = type;
        }
    }

    public static class CreateTicketResponse {
        public final String result;

        CreateTicketResponse(String result) {
            this.result = result;
        }
    }
}
