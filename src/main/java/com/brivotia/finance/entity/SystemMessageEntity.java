/*
 * One user message from the server, mapped by fastjson. msgType is MSG_TYPE_SYSTEM (1) or
 * MSG_TYPE_ORDER (2). It reads as system when the "type" key is absent.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Summary：用户系统消息实体类
 */

public class SystemMessageEntity implements Serializable {

    /*
     * 消息类型常量
     */
    public final static int MSG_TYPE_SYSTEM = 0x01;
    public final static int MSG_TYPE_ORDER = 0x02;

    @JSONField(name = "content")
    public String content;//发送内容
    @JSONField(name = "date")
    public long sendTime;//发送时间
    @JSONField(name = "type")//消息类型码
    public int msgType = MSG_TYPE_SYSTEM;

    public SystemMessageEntity() {

    }
}
