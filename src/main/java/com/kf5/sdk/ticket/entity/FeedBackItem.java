/*
 * Ticket fields read by fastjson: created_at is mapped onto createdAt and the other fields are
 * matched by their own names. last_comment_id can also be set after parsing.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能介绍：工单
 */
public class FeedBackItem {

    public int id;
    public String title;
    public int status;
    @JSONField(name = "created_at")
    public long createdAt;
    public int last_comment_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getLast_comment_id() {
        return last_comment_id;
    }

    public void setLast_comment_id(int last_comment_id) {
        this.last_comment_id = last_comment_id;
    }
}
