/*
 * Wraps the single ticket that fastjson reads from the JSON key request.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class KFTicketResultItem implements Serializable {

    @JSONField(name = "request")
    public KFUserTicketItem ticketItem;
}
