/*
 * Holds one red-package detail row of time, amount and description. The getters replace missing
 * values with zero, so list code can use them without null checks.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 红包的明细条目的封装对象
 */
public class RedPackageDetailedItem implements Serializable {

    /**
     * 时间
     */
    @JSONField(name = "date")
    private Long createTime;

    /**
     * 影响的金额
     */
    @JSONField(name = "amount")
    private BigDecimal amount;

    /**
     * 变更说明
     */
    @JSONField(name = "name")
    public String name;

    /**
     * A missing date reads as 0.
     */
    public long getCreateTime() {
        return createTime != null ? createTime : 0L;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * A missing amount reads as a new BigDecimal zero.
     */
    public BigDecimal getAmount() {
        return amount == null ? new BigDecimal(0) : amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
