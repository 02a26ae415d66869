/*
 * Maps one loan summary from JSON, binding keys such as capital, loanStatus, loanName, repayDate
 * and overdueDay to differently named fields. repayStatus is a private Integer that starts at 1,
 * and its getter also returns 1 when it is null.
 */
package com.brivotia.finance.entity.loan;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserLoanDigestInfoItem implements Serializable {

    @JSONField(name = "applyCode")
    public String applyCode;

    @JSONField(name = "applyDate")
    public long applyDate;

    @JSONField(name = "capital")
    public BigDecimal totalLoanAmount;

    /**
     * Stays 0 when the JSON has no loanStatus key.
     */
    @JSONField(name = "loanStatus")
    public int status = 0;

    @JSONField(name = "loanName")
    public String statusDesc;

    @JSONField(name = "repayDate")
    public long repaymentDate;

    @JSONField(name = "overdueDay")
    public int currentOverdueDays;

    @JSONField(name = "repayStatus")
    private Integer repayStatus = new Integer(1);

    public int getRepayStatus() {
        return repayStatus != null ? repayStatus.intValue() : 1;
    }

    public void setRepayStatus(Integer status) {
        this.repayStatus = status;
    }
}
