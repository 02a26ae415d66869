/*
 * Holds the state of the user's online-shop account verification as exchanged in JSON: type,
 * status, account and token.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的电商认证信息
 */


public class UserElectronicBussinessAuthInfo implements Serializable {
    public static final int ELECTRONIC_BUSSINESS_STATUS_NEED = 1; // 需要认证
    public static final int ELECTRONIC_BUSSINESS_STATUS_PROHIBIT = 2;// 禁止认证
    public static final int ELECTRONIC_BUSSINESS_STATUS_COMPLETED = 3; // 己经完成

    @JSONField(name = "verifyType")
    public Integer verifyType;
    /**
     * Defaults to ELECTRONIC_BUSSINESS_STATUS_PROHIBIT (2), so a new object or a payload lacking
     * verifyStatus reads as prohibited, not as needing verification; verifyType, an Integer, stays
     * null instead.
     */
    @JSONField(name = "verifyStatus")
    public int verifyStatus = ELECTRONIC_BUSSINESS_STATUS_PROHIBIT;
    @JSONField(name = "verifyAccount")
    public String verifyAccount;
    @JSONField(name = "token")
    public String token;

    @Override
    public String toString() {
        return "UserElectronicBussinessAuthInfo{" +
                "verifyType=" + verifyType +
                ", verifyStatus=" + verifyStatus +
                ", verifyAccount='" + verifyAccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
