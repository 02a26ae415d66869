/*
 * Shows one notification message passed in the intent extras. initData reads it, getPageTitle uses
 * its title, and initViews fills in the title, the HTML content and the formatted time.
 */
package com.brivotia.finance.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.AppNotificationMessageItem;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.view.MTextView;

/** 
 * 用户查看消息通知的界面
 */
public class UserMessageDetailActivity extends BaseActivity {

	// 传入默认的消息
	private AppNotificationMessageItem message;

	// 消息的标题
	private TextView titleView;

	// 消息的内容信息
	private MTextView contentView;

	// 消息的时间
	private TextView timeView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_message_detail;
	}

	/**
	 * Both getPageTitle and initViews read message, so it has to be set here before they run; a
	 * missing extra leaves it null.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// 获取推送消息的消息内容
		message = (AppNotificationMessageItem) this.getIntent().getSerializableExtra("extra_app_notification_msg_item");
	}

	@Override
	protected String getPageTitle() {
		// Uses "系统消息" when there is no message or its title is empty.
		return (message != null && StringUtils.isNotEmpty(message.msgTitle)) ? message.msgTitle : "系统消息";
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTitleBar();
		// 消息的标题
		titleView = findViewCompat(R.id.txt_message_title);
		// 消息的内容
		contentView = findViewCompat(R.id.txt_message_content);
		// 消息的时间
		timeView = findViewCompat(R.id.txt_message_time_desc);
		// With no message, all three views are set to empty text.
		if (message != null) {
			titleView.setText(message.msgTitle);
			// Html.fromHtml turns the markup in msgContent into styled text for setMText.
			contentView.setMText(Html.fromHtml(message.msgContent));
			timeView.setText(DateUtils.formatDate(message.date));
		} else {
			titleView.setText("");
			contentView.setMText(Html.fromHtml(""));
			timeView.setText("");
		}
	}

}
