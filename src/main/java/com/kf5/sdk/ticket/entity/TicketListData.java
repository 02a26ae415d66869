/*
 * Carries one parsed page of the ticket list; fastjson fills the public fields from the annotated
 * JSON keys.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 功能介绍：工单列表一页，next_page为下一页页码，没有下一页时为0
 */
public class TicketListData {

    @JSONField(name = "requests")
    public List<FeedBackItem> feedBackItemList;
    /**
     * Holds the next page's number, whatever the field name suggests.
     */
    @JSONField(name = "next_page")
    public int currentPage;

    public List<FeedBackItem> getFeedBackItemList() {
        return feedBackItemList;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
