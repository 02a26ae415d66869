/*
 * Screen contract for creating a ticket, with an upload step that can come before creation.
 */
package com.kf5.sdk.ticket.mvp.view;

import com.kf5.sdk.system.mvp.view.BaseView;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：创建工单界面
 */
public interface CreateTicketView extends BaseView {

    Map<String, String> getCreateTicketParams();

    List<File> getUploadFileList();

    void onCreateTicketSuccess();

    /**
     * Called after the upload with the params for the create step; FeedBackActivity passes them
     * straight to presenter.createTicket.
     */
    void loadUploadData(Map<String, String> params);
}
