/*
 * Maps one past-loan summary: the apply code, the apply date as a long, and the capital key read
 * into a BigDecimal named totalLoanAmount.
 */
package com.brivotia.finance.entity.loan;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserHistoryLoanDigestInfoItem implements Serializable {

    @JSONField(name = "applyCode")
    public String applyCode;

    @JSONField(name = "applyDate")
    public long applyDate;

    @JSONField(name = "capital")
    public BigDecimal totalLoanAmount;

}
