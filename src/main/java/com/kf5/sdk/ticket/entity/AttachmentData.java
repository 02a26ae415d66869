/*
 * Maps the attachments array of an upload response onto a list of Attachment objects with
 * fastjson.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.kf5.sdk.helpcenter.model.Attachment;

import java.util.List;

/**
 * 功能介绍：上传附件后返回的附件，回复或创建工单时带上它们的token
 */
public class AttachmentData {

    @JSONField(name = "attachments")
    public List<Attachment> attachmentList;

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }
}
