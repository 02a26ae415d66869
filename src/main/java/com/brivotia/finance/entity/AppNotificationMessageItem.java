/*
 * One notification message read from JSON through the @JSONField keys, plus int constants that the
 * message type and jump type fields are compared against.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AppNotificationMessageItem implements Serializable {
    @JSONField(name = "id")
    public String msgId;
    /**
     * Holds one of the USER_MESSAGE_TYPE_* values below; only those values start at 0.
     */
    @JSONField(name = "type")
    public int msgType;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "date")
    public long date;
    @JSONField(name = "title")
    public String msgTitle;
    @JSONField(name = "subtitle")
	public String msgSubTitle;
    @JSONField(name = "content")
    public String msgContent;
    /**
     * Holds one of the JUMP_TYPE_* values below, which run from 1 to 3.
     */
    @JSONField(name = "jump_type")
	public int jumpType;
    @JSONField(name = "jump_description")
	public String jumpDesc;
    @JSONField(name = "control_read")
	public boolean control_read;

	public static final int USER_MESSAGE_TYPE_ALL = 0;			///消息类型为全部的情形
	public static final int USER_MESSAGE_TYPE_SYSTEM = 1;		///系统消息的情形
	public static final int USER_MESSAGE_TYPE_ACTIVITY = 2;		///活动消息的情形

	public static final int JUMP_TYPE_DETAILED = 1;				///查看详情的跳转方式
	public static final int JUMP_TYPE_HTML5 = 2;				///跳转到指定的URL页面
	/**
	 * The third jump type, next to the detail and URL jumps above.
	 */
	public static final int JUMP_TYPE_NATIVE_FUNC = 3;
}
