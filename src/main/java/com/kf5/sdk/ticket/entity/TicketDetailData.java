/*
 * Carries one parsed ticket-detail response; fastjson fills the public fields from the JSON keys
 * named in each annotation.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.kf5.sdk.ticket.model.TicketComment;

import java.util.List;

/**
 * 功能介绍：工单详情：工单和一页回复
 */
public class TicketDetailData {

    @JSONField(name = "request")
    public FeedBackItem feedBackItem;
    @JSONField(name = "comments")
    public List<TicketComment> commentList;
    /**
     * Read from next_page, so it holds the page to ask for next, not the page just loaded.
     */
    @JSONField(name = "next_page")
    public int currentPage;

    public FeedBackItem getFeedBackItem() {
        return feedBackItem;
    }

    public List<TicketComment> getCommentList() {
        return commentList;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
