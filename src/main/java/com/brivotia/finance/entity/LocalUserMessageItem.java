/*
 * Plain record for one locally stored push message. It links a user code to a message id, with int
 * fields for type and status.
 */
package com.brivotia.finance.entity;

import java.io.Serializable;

/**
 * Summary:用户的本地消息推送条目实体类
 */

public class LocalUserMessageItem implements Serializable {

    public int id;
    public String userCode;
    public String messageId;
    public int messageType;
    public int status;

    public LocalUserMessageItem() {

    }
}
