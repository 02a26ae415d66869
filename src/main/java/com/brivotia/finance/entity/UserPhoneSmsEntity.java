/*
 * Holds one text message exchanged as JSON: sender name and number, body, type and date.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的手机短信的数据
 */


public class UserPhoneSmsEntity implements Serializable {
    //短信id
    public transient String smsId;

    //发件人姓名
    @JSONField(name = "name")
    public String smsPersonName;

    //发件人号码
    @JSONField(name = "phoneNo")
    public String smsAddress;

    //短信内容
    @JSONField(name = "smsBody")
    public String smsBody;

    //短信类型
    @JSONField(name = "smsType")
    public int smsType;

    //短信时间戳
    @JSONField(name = "smsDate")
    public long smsDate;

    /**
     * smsId is transient, so Java serialization drops it, yet toString prints it first; smsType
     * and smsDate print inside quotes although they are numeric.
     */
    @Override
    public String toString() {
        return "UserPhoneSmsEntity{" +
                "smsId='" + smsId + '\'' +
                ", smsPersonName='" + smsPersonName + '\'' +
                ", smsAddress='" + smsAddress + '\'' +
                ", smsBody='" + smsBody + '\'' +
                ", smsType='" + smsType + '\'' +
                ", smsDate='" + smsDate + '\'' +
                '}';
    }
}
