/*
 * Holds one bank card bound to the user, read from JSON keys bankName, bankCard, phoneNo and
 * canReplace.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的银行卡绑定信息
 */


public class UserBindedBankCardEntity implements Serializable {
    @JSONField(name = "bankName")
    public String bankName;
    @JSONField(name = "bankCard")
    public String bankCardNum;
    @JSONField(name = "phoneNo")
    public String reservedPhoneNum;
    /**
     * canReplace is an int flag that stays 0 when the key is absent.
     */
    @JSONField(name = "canReplace")
    public int isCanReplace;
}
