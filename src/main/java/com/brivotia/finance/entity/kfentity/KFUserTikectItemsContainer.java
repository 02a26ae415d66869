/*
 * Holds one page of user tickets from the JSON key requests, along with the inherited paging
 * fields.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KFUserTikectItemsContainer extends MultiPageEntity {

    @JSONField(name = "requests")
    public List<KFUserTicketItem> ticketItems;

}
