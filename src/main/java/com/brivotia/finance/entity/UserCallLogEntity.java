/*
 * Holds one call log entry exchanged as JSON: the other party's name and number, call type, date
 * and duration.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的通话记录
 */


public class UserCallLogEntity implements Serializable {
    //对方姓名
    @JSONField(name = "name")
    public String callName;

    //对方号码
    @JSONField(name = "phoneNo")
    public String callNumber;

    //呼叫类型
    @JSONField(name = "callType")
    public int callType;

    //通话时间戳
    @JSONField(name = "callDate")
    public long callDate;

    //通话时长
    @JSONField(name = "callDuration")
    public long callDuration;

    //联系人的uri
    public transient String callContactUri;

    /**
     * callContactUri is transient, so Java serialization drops it, yet toString still prints it;
     * callDate and callDuration print inside quotes even though they are longs.
     */
    @Override
    public String toString() {
        return "UserCallLogEntity{" +
                "callName='" + callName + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", callType=" + callType +
                ", callDate='" + callDate + '\'' +
                ", callDuration='" + callDuration + '\'' +
                ", callContactUri='" + callContactUri + '\'' +
                '}';
    }
}
