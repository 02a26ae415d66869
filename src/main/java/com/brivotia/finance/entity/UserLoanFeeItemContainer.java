/*
 * Groups the fee lines of a loan with their total, as read from the JSON keys totalAmount and
 * details.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 用户的贷款的手续费
 */

public class UserLoanFeeItemContainer implements Serializable {

    /**
     * totalAmount is taken as sent, and nothing here sums feeDetails into it, so keep the two in
     * step when building one by hand.
     */
    @JSONField(name = "totalAmount")
    public BigDecimal totalAmount;
    @JSONField(name = "details")
    public ArrayList<UserLoanFeeItem> feeDetails;

    @Override
    public String toString() {
        return "UserLoanFeeItemContainer{" +
                "totalAmount=" + totalAmount +
                ", feeDetails=" + feeDetails +
                '}';
    }
}
