/*
 * Wraps the user's marital status and contact list from JSON; reqContactList fills
 * needContactList, a boolean that stays false when the key is absent.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的联系人的数据结构
 */


public class UserRelationContainerItem implements Serializable {
    @JSONField(name = "reqContactList")
    public boolean needContactList;
    @JSONField(name = "marriage")
    public String marriageStatus;

    @JSONField(name = "contact")
    public ArrayList<UserRelationItem> userRelationItems;

}
