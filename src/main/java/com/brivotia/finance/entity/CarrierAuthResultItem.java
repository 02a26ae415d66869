/*
 * Carrier authentication reply read from JSON. status holds one of the six codes 1 to 6 declared
 * here, message holds the server text, inputMsg holds a CarrierAuthInputItem and process holds a
 * string.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CarrierAuthResultItem implements Serializable {
    public static final int CARRIER_AUTH_RESULT_SUCCESS = 1;        ///认证成功的状态码
    public static final int CARRIER_AUTH_RESULT_FAILED = 2;        ///认证失败的状态码
    public static final int CARRIER_AUTH_RESULT_IN_PROGRESS = 3;        ///认证中的状态码
    public static final int CARRIER_AUTH_RESULT_NEED_INPUT = 4;        ///需要输入的认证的状态命
    public static final int CARRIER_AUTH_RESULT_PROHIBITED = 5;        ///禁止运营商认证的状态码
    public static final int CARRIER_AUTH_RESULT_COLLECT_INFO = 6;        ///是否开始采集数据
    @JSONField(name = "status")
    public int status;            ///运营商认证的状态
    @JSONField(name = "message")
    public String message;        ///运营商认证的返回消息
    /**
     * Left null when the JSON has no inputMsg key.
     */
    @JSONField(name = "inputMsg")
    public CarrierAuthInputItem carrierAuthInputItem;
    @JSONField(name = "process")
    public String process;
}
