/*
 * Maps the request object in a create or reply response onto a FeedBackItem.
 */
package com.kf5.sdk.ticket.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能介绍：创建或回复工单后返回的工单
 */
public class ReplyData {

    @JSONField(name = "request")
    public FeedBackItem feedBackItem;

    public FeedBackItem getFeedBackItem() {
        return feedBackItem;
    }
}
