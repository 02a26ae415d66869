/*
 * Wraps one page of notification messages: the JSON key newmessage fills the new-message count and
 * list fills messageItems.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class AppNotificationMessageWrapper implements Serializable {
    @JSONField(name = "newmessage")
    public int mewMessageCount;
    @JSONField(name = "list")
    public ArrayList<AppNotificationMessageItem> messageItems;
}
