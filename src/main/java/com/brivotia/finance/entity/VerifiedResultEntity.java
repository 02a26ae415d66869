/*
 * Holds a verification outcome read from JSON: an int status and a BigDecimal credit limit
 * increase. Unlike its neighbours, it does not implement Serializable.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

public class VerifiedResultEntity {
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "addCreditLimit")
    public BigDecimal addCreditLimit;

    @Override
    public String toString() {
        return "VerifiedResultEntity{" +
                "status=" + status +
                ", addCreditLimit=" + addCreditLimit +
                '}';
    }
}
