/*
 * Holds one fee line of a loan, a description and an amount, read from the JSON keys feeDesc and
 * feeAmount. BigDecimal keeps the amount exact.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户的贷款手续费的项目
 */

public class UserLoanFeeItem implements Serializable {
    @JSONField(name = "feeDesc")
    public String feeDesc;
    @JSONField(name = "feeAmount")
    public BigDecimal feeAmount;
    @Override
    public String toString() {
        return "UserLoanFeeItem{" +
                "feeDesc='" + feeDesc + '\'' +
                ", feeAmount=" + feeAmount +
                '}';
    }
}
