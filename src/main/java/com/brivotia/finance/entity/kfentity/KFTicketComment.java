/*
 * Maps one ticket comment from JSON through fastjson annotations, binding snake_case keys such as
 * author_id, created_at and html_content to camelCase fields.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KFTicketComment implements Serializable {

    @JSONField(name = "author_id")
    public int authorId;
    @JSONField(name = "author_name")
    public String authorName;
    @JSONField(name = "created_at")
    public long createTime;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "html_content")
    public String htmlContent;
    @JSONField(name = "id")
    public int id;
    /**
     * The JSON key is public, which is a Java keyword, so the flag needs a different field name.
     */
    @JSONField(name = "public")
    public boolean isPublic;

    /**
     * Starts as an empty list, so a comment whose JSON has no attachments key still gives a
     * non-null list.
     */
    @JSONField(name = "attachments")
    public List<KFTicketAttachment> mAttachmentList = new ArrayList<>();
}
