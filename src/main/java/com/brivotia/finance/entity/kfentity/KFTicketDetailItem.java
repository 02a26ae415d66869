/*
 * Holds one ticket and its comments, read from the keys request and comments, plus the paging
 * fields inherited from MultiPageEntity.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KFTicketDetailItem extends MultiPageEntity {

    @JSONField(name = "request")
    public KFUserTicketItem ticketItem;
    @JSONField(name = "comments")
    public List<KFTicketComment> comments;

}
