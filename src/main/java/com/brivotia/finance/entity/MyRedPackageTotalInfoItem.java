/*
 * Carries the three red-package totals that fastjson fills from the JSON keys named in the
 * annotations. The class is Serializable so it can be passed inside a Bundle. Each getter turns a
 * missing value into zero, so callers can format or send an amount without checking for null.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 我的红包的整体金额：余额、累计收益、已提现
 */
public class MyRedPackageTotalInfoItem implements Serializable {

    /**
     * 可提现的余额
     */
    @JSONField(name = "balance")
    private BigDecimal balance;

    /**
     * 累计收益
     */
    @JSONField(name = "totalAmount")
    private BigDecimal totalAmount;

    /**
     * 已提现金额
     */
    @JSONField(name = "withdrawAmount")
    private BigDecimal withdrawAmount;

    public BigDecimal getBalance() {
        // While the field is null, each call returns a new zero; the setters store whatever they
        // are given, null included.
        return balance == null ? new BigDecimal(0) : balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount == null ? new BigDecimal(0) : totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getWithdrawAmount() {
        return withdrawAmount == null ? new BigDecimal(0) : withdrawAmount;
    }

    public void setWithdrawAmount(BigDecimal withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
