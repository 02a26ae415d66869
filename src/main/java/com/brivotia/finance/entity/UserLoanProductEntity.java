/*
 * Holds a loan product's fee rate and term in days, both from JSON, with a term of 14 assumed
 * whenever the server omits it.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 借款产品的封装类
 */
public class UserLoanProductEntity implements Serializable {


    /**
     * 借款的费率金额
     */
    @JSONField(name = "feeRate")
    public BigDecimal loanFeeRate;

    /**
     * 借款期限
     */
    @JSONField(name = "period")
    private Integer loanPeroids;


    /**
     * Returns 14 when the period is absent.
     */
    public int getLoanPeroids() {
        return loanPeroids != null ? loanPeroids : 14;
    }

    /**
     * Builds the display text: a period of 30 gives "30天", a missing one gives "14天".
     */
    public String getLoanPeroidsContent() {
        return (loanPeroids != null ? loanPeroids.toString() : "14") + "天";
    }

    public void setLoanPeroids(Integer loanPeroids) {
        this.loanPeroids = loanPeroids;
    }
}
