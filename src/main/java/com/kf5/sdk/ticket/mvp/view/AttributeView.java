/*
 * Screen contract for ticket attributes: the screen supplies the ticket id and receives the parsed
 * attribute list.
 */
package com.kf5.sdk.ticket.mvp.view;

import com.kf5.sdk.system.mvp.view.BaseView;
import com.kf5.sdk.ticket.model.TicketAttribute;

import java.util.List;

/**
 * 功能介绍：工单属性界面
 */
public interface AttributeView extends BaseView {

    int getTicketId();

    void onLoadTicketAttribute(List<TicketAttribute> attributes);
}
