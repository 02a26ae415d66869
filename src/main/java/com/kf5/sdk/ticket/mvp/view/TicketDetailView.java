/*
 * Details screen contract: the screen supplies the ticket id, query parameters and files, and
 * receives the loaded ticket, a reply success, or a reply error message.
 */
package com.kf5.sdk.ticket.mvp.view;

import com.kf5.sdk.system.mvp.view.BaseView;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.model.TicketComment;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：工单详情界面
 */
public interface TicketDetailView extends BaseView {

    int getTicketId();

    Map<String, String> getRequestParams();

    List<File> getUploadFileList();

    void onLoadTicketDetail(int nextPage, FeedBackItem feedBackItem, List<TicketComment> comments);

    void replyTicketSuccess(FeedBackItem feedBackItem);

    void replyTicketError(String message);
}
