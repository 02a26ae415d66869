/*
 * Holds the contract summary of a loan application as sent in JSON: contract number, amounts,
 * term, bank details, agreement link and the amount transferred to the account. The key applyCode
 * fills loanContractNo.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 借款申请的合同对象
 */

public class UserLoanContractEntity implements Serializable{
    @JSONField(name = "applyCode")
    public String loanContractNo;

    /**
     * loanAmt is an int, so it carries whole units only, while the fee, interest and transfer
     * amounts are BigDecimal and keep their decimals.
     */
    @JSONField(name = "loanAmt")
    public int loanAmount;

    @JSONField(name = "serviceAmt")
    public BigDecimal serviceFeeAmount;

    @JSONField(name = "interest")
    public BigDecimal interestAmount;

    @JSONField(name = "period")
    public int loanPeroid;

    @JSONField(name = "authBankInfo")
    public ArrayList<TSBankInfoEntity> authBankInfoList;

    @JSONField(name = "agreementUrl")
    public String agreementUrl;

    @JSONField(name = "transferToAccountAmt")
    public BigDecimal transferToAccountAmt;

    /**
     * Prints every field except transferToAccountAmt.
     */
    @Override
    public String toString() {
        return "UserLoanContractEntity{" +
                "loanContractNo='" + loanContractNo + '\'' +
                ", loanAmount=" + loanAmount +
                ", serviceFeeAmount=" + serviceFeeAmount +
                ", interestAmount=" + interestAmount +
                ", loanPeroid=" + loanPeroid +
                ", authBankInfoList=" + authBankInfoList +
                ", agreementUrl='" + agreementUrl + '\'' +
                '}';
    }
}
