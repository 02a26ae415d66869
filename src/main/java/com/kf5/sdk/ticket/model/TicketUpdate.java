/*
 * Pairs a ticket id with its last known comment id and a read flag. Both ids are strings, so
 * callers convert numeric ids with String.valueOf.
 */
package com.kf5.sdk.ticket.model;

/**
 * 功能介绍：本地记录的工单最后一条回复，用来判断工单有没有新回复
 */
public class TicketUpdate {

    private String id;
    private String lastCommentId;
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastCommentId() {
        return lastCommentId;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
