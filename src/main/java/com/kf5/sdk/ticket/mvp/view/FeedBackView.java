/*
 * List screen contract: the screen supplies the query parameters and receives each page together
 * with the next page number to request.
 */
package com.kf5.sdk.ticket.mvp.view;

import com.kf5.sdk.system.mvp.view.BaseView;
import com.kf5.sdk.ticket.entity.FeedBackItem;

import java.util.List;
import java.util.Map;

/**
 * 功能介绍：工单列表界面
 */
public interface FeedBackView extends BaseView {

    Map<String, String> getRequestParams();

    void onLoadFeedBackList(int nextPage, List<FeedBackItem> list);
}
