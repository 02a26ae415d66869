/*
 * Maps the full detail of one loan from JSON and derives a status label and a MyBillEntity from
 * it. Most fields are public and bound directly by fastjson. billStatus and repayStatus are
 * private boxed Integers, read through getters that turn null into a default. getBillStatusDesc
 * and newMyBillEntity both go through getBillStatus, so a null billStatus counts as 0 in each.
 */
package com.brivotia.finance.entity.loan;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.finance.entity.MyBillEntity;
import com.brivotia.finance.entity.UserLoanAgreementItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class UserLoanDetailedInfoEntity implements Serializable {

    @JSONField(name = "applyDate")
    public long applyDate;

    @JSONField(name = "applyCode")
    public String applyCode;

    @JSONField(name = "loanDate")
    public long loanDate;

    @JSONField(name = "applyAmount")
    public BigDecimal applyAmount;

    @JSONField(name = "loanAmount")
    public BigDecimal loanAmount;

    @JSONField(name = "repayDate")
    public long repayDate;

    @JSONField(name = "clearDate")
    public long clearDate;

    @JSONField(name = "refuseDate")
    public long refuseDate;

    @JSONField(name = "serviceFee")
    public BigDecimal serviceFee;

    @JSONField(name = "repaidAmount")
    public BigDecimal repaidAmount;

    @JSONField(name = "repayAmount")
    public BigDecimal repayAmount;

    @JSONField(name = "overdueDays")
    public int overdueDays;

    @JSONField(name = "interest")
    public BigDecimal interest;

    @JSONField(name = "bankCardInfo")
    public String bankCardInfo;

    @JSONField(name = "period")
    public int loanPeroid;

    @JSONField(name = "cancelDate")
    public long cancelDate;

    /**
     * Boxed so that a missing value can stay null; callers read it through getBillStatus, which
     * reports null as 0.
     */
    @JSONField(name = "billStatus")
    private Integer billStatus;

    /**
     * Starts at 1 before parsing, and getRepayStatus also returns 1 if the value is later set to
     * null.
     */
    @JSONField(name = "repayStatus")
    private Integer repayStatus = new Integer(1);

    @JSONField(name = "agreementList")
    public ArrayList<UserLoanAgreementItem> loanAgreements;

    @JSONField(name = "currReceiveAmtOverduePenalty")
    public BigDecimal currReceiveAmtOverduePenalty;

    @JSONField(name = "currReceiveAmtOverdueServiceFee")
    public BigDecimal currReceiveAmtOverdueServiceFee;

    @JSONField(name = "couponAmount")
    public BigDecimal couponAmount;

    @JSONField(name = "accountAmount")
    public BigDecimal accountAmount;

    /**
     * A null billStatus becomes 0 here, which getBillStatusDesc then shows as the unknown-status
     * default.
     */
    public int getBillStatus() {
        return billStatus != null ? billStatus.intValue() : 0;
    }

    public void setBillStatus(Integer status) {
        billStatus = status;
    }

    /**
     * Mirrors the field's initial value, so null and an untouched field both read as 1.
     */
    public int getRepayStatus() {
        return repayStatus != null ? repayStatus.intValue() : 1;
    }

    public void setRepayStatus(Integer status) {
        this.repayStatus = status;
    }

    /**
     * Turns the numeric status into a display label. Codes 1 to 11 each get a label, and 10 and 11
     * share the same one. 0 and any code outside that range keep the default text; for example, a
     * null billStatus reads as 0 and so returns the default.
     */
    public String getBillStatusDesc() {
        int billStatus = getBillStatus();

        String billStatusDesc = "未知状态";
        switch (billStatus) {
            // 0 breaks out without changing the default label.
            case 0:
                break;
            case 1:
                billStatusDesc = "正在审核";
                break;
            case 2:
                billStatusDesc = "正在放款";
                break;
            case 3:
                billStatusDesc = "放款失败";
                break;
            case 4:
                billStatusDesc = "待还款";
                break;
            case 5:
                billStatusDesc = "已逾期";
                break;
            case 6:
                billStatusDesc = "已结清";
                break;
            case 7:
                billStatusDesc = "审核未通过";
                break;
            case 8:
                billStatusDesc = "放款成功";
                break;
            case 9:
                billStatusDesc = "订单取消";
                break;
            case 10:
            case 11:
                billStatusDesc = "放款暂停";
                break;
        }

        return billStatusDesc;
    }

    /**
     * Copies this detail into a new MyBillEntity, mapping applyAmount to totalLoanAmount and the
     * overdue service fee to currentOverdueTotalFee.
     */
    public MyBillEntity newMyBillEntity() {
        MyBillEntity billEntity = new MyBillEntity();
        billEntity.applyCode = applyCode;
        billEntity.totalLoanAmount = applyAmount;
        billEntity.repaymentDate = repayDate;
        billEntity.totalRepaymentAmount = repayAmount;
        // Total and remaining repayment both take repayAmount; repaidAmount goes separately into
        // alreadyRepaymentAmount.
        billEntity.remainRepaymentAmount = repayAmount;
        billEntity.currReceiveAmtInterest = interest;
        billEntity.currentOverdueDays = overdueDays;
        billEntity.currentOverdueTotalFee = currReceiveAmtOverdueServiceFee;
        billEntity.currReceiveAmtOverduePenalty = currReceiveAmtOverduePenalty;
        // Goes through getBillStatus, so a null billStatus arrives as 0.
        billEntity.status = getBillStatus();
        billEntity.alreadyRepaymentAmount = repaidAmount;

        return billEntity;
    }
}
