/*
 * Static factory for the five ticket dispatchers; each call builds a new instance and nothing is
 * cached, and the instances hold no fields, since each one forwards to
 * TicketRequest.getInstance().
 */
package com.kf5.sdk.ticket.dispatch;

public class DispatcherFactory {
    public static SimpleDispatcher newSimpleDispatcher(){
        return new SimpleDispatcher();
    }

    public static TicketActionDispatcher newTicketActionDispatcher(){
        return new TicketActionDispatcher();
    }

    public static CommentDispatcher newCommentDispatcher(){
        return new CommentDispatcher();
    }

    public static AttachmentDispatcher newAttachmentDispatcher(){
        return new AttachmentDispatcher();
    }

    public static FieldUpdateDispatcher newFieldUpdateDispatcher(){
        return new FieldUpdateDispatcher();
    }
}
