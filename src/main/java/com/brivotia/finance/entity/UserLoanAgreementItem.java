/*
 * Names one loan agreement and its link, read from the JSON keys name and url.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户的贷款项目的协议
 */

public class UserLoanAgreementItem implements Serializable {
    @JSONField(name = "name")
    public String protocolName;
    @JSONField(name = "url")
    public String protocolUrl;
}
