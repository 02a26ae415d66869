/*
 * One ticket reply as parsed from JSON, plus a send status that the details screen sets locally
 * for a reply it is still sending.
 */
package com.kf5.sdk.ticket.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.kf5.sdk.helpcenter.model.Attachment;
import com.kf5.sdk.ticket.entity.MessageStatus;

import java.util.List;

/**
 * 功能介绍：工单回复
 */
public class TicketComment {

    public String content;
    @JSONField(name = "author_name")
    public String authorName;
    @JSONField(name = "created_at")
    public long createdAt;
    public List<Attachment> attachments;
    /**
     * Carries no JSON name annotation. The details screen sets it to SENDING or FAILED on its own
     * pending reply.
     */
    private MessageStatus messageStatus;

    public String getContent() {
        return content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }
}
