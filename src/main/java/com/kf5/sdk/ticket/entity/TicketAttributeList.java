/*
 * Maps the fields array of a response onto TicketAttribute objects through fastjson.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.kf5.sdk.ticket.model.TicketAttribute;

import java.util.List;

/**
 * 功能介绍：工单属性列表
 */
public class TicketAttributeList {

    @JSONField(name = "fields")
    public List<TicketAttribute> attributeList;

    public List<TicketAttribute> getAttributeList() {
        return attributeList;
    }
}
