/*
 * One name and value pair of a ticket, filled through the public fields.
 */
package com.kf5.sdk.ticket.model;

/**
 * 功能介绍：工单属性：名称和值
 */
public class TicketAttribute {

    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
