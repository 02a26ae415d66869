/*
 * Holds the attachment list that fastjson reads from the JSON key attachments.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KFTicketAttachResultItem {

    @JSONField(name = "attachments")
    public List<KFTicketAttachment> attachments;

}
