/*
 * One loan bill from the server, mapped by fastjson through the @JSONField names. It uses two code
 * sets: status with BILL_STATUS_*, and repayStatus with REPAY_STATUS_*. getStatusDesc prefers the
 * text supplied by the server and otherwise falls back to a fixed label for each status code.
 * repayStatus is boxed and reached through a getter and setter, so a null reads as
 * REPAY_STATUS_NONE. isOpen carries no JSON name and only holds the local expand state of the
 * progress view.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.android.lib.cache.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户借贷账单实体类
 */

public class MyBillEntity implements Serializable {

    /*
     * 账单借贷状态常量
     */
    public final static int BILL_STATUS_NONE = 0;
    public final static int BILL_STATUS_IN_APPROVAL = 0x01;
    public final static int BILL_STATUS_IN_LENDING = 0x02;
    public final static int BILL_STATUS_LEND_FIALED = 0x03;
    public final static int BILL_STATUS_IN_REPAYMENT = 0x04;
    public final static int BILL_STATUS_IN_OVERDUE = 0x05;
    public final static int BILL_STATUS_IN_ACCOUNT_CLOSED = 0x06;
    public final static int BILL_STATUS_IN_APPROVAL_REFUSED = 0x07;
    /**
     * Here 0x08 means loan success. The home-page USER_LOAN_STATUS set uses 0x08 for a cancelled
     * approval and 0x09 for success, so codes from the two sets cannot be mixed.
     */
    public final static int BILL_STATUS_LOAN_SUCCESS = 0x08;

    /*
     * 账单还款状态常量
     */
    public final static int REPAY_STATUS_NONE = 0x01;
    /**
     * The repay codes start at 0x01 for "none", not 0, so an int field left at 0 matches no
     * REPAY_STATUS value.
     */
    public final static int REPAY_STATUS_IN_REPAY = 0x02;
    public final static int REPAY_STATUS_REPAY_SUCCESS = 0x03;


    @JSONField(name = "currReceiptAmt")
    public BigDecimal alreadyRepaymentAmount;
    @JSONField(name = "repayDate")
    public long repaymentDate;
    @JSONField(name = "deductionAmt")
    public BigDecimal totalDeductibleAmount;
    @JSONField(name = "capital")//总借款
    public BigDecimal totalLoanAmount;


    @JSONField(name = "interest")//总利息
    public BigDecimal currReceiveAmtInterest;
    @JSONField(name = "currReceiveAmt")
    public BigDecimal totalRepaymentAmount;
    @JSONField(name = "loanStatus")//贷款状态码
    public int status = BILL_STATUS_NONE;
    @JSONField(name = "loanName")//贷款状态描述
    public String statusDesc;
    @JSONField(name = "remainReceiveAmt")
    public BigDecimal remainRepaymentAmount;
    /**
     * Boxed so the field can hold null. Read it through getRepayStatus, which maps null to
     * REPAY_STATUS_NONE (1).
     */
    @JSONField(name = "repayStatus")//账单还款状态码
    private Integer repayStatus = new Integer(REPAY_STATUS_NONE);
    @JSONField(name = "applyCode")
    public String applyCode;
    @JSONField(name = "billCode")
    public String code;
    @JSONField(name = "overdueDay")
    public int currentOverdueDays;
    @JSONField(name = "currReceiveAmtOverduePenalty") // 罚息 penalty
    public BigDecimal currReceiveAmtOverduePenalty;
    @JSONField(name = "currReceiveAmtOverdueServiceFee")
    public BigDecimal currentOverdueTotalFee;

    /**
     * Local UI flag; starts false.
     */
    public boolean isOpen = false;//展开进度条

    public MyBillEntity() {

    }

    /**
     * 获取当前贷款状态描述
     *
     * @return 当前贷款状态描述
     */
    public String getStatusDesc() {
        String desc = null;
        // The server text is used whenever StringUtils.isNotEmpty accepts it; otherwise the label
        // comes from status. Example: status 5 with no usable text gives "逾期中". Status 0
        // (BILL_STATUS_NONE), or any code above 8, gives "未知状态".
        if (StringUtils.isNotEmpty(statusDesc)) {
            desc = statusDesc;
        } else {
            switch (status) {
                case BILL_STATUS_IN_APPROVAL:
                    desc = "审批中";
                    break;
                case BILL_STATUS_IN_LENDING:
                    desc = "放款中";
                    break;
                case BILL_STATUS_LEND_FIALED:
                    desc = "放款失败";
                    break;
                case BILL_STATUS_IN_REPAYMENT:
                    desc = "还款中";
                    break;
                case BILL_STATUS_IN_OVERDUE:
                    desc = "逾期中";
                    break;
                case BILL_STATUS_IN_ACCOUNT_CLOSED:
                    desc = "已结清";
                    break;
                case BILL_STATUS_IN_APPROVAL_REFUSED:
                    desc = "审批拒绝";
                    break;
                case BILL_STATUS_LOAN_SUCCESS:
                    desc = "放款成功";
                    break;
                default:
                    desc = "未知状态";
                    break;
            }
        }
        return desc;
    }

    /**
     * 获取账单还款状态码
     *
     * @return 账单还款状态
     */
    public int getRepayStatus() {
        // A null stored through setRepayStatus reads back as 1.
        return repayStatus != null ? repayStatus.intValue() : REPAY_STATUS_NONE;
    }

    /**
     * 设置账单还款状态码
     *
     * @param status 需要设置的状态码
     */
    public void setRepayStatus(Integer status) {
        // Accepts null and any int. No range check is made against the REPAY_STATUS_* codes.
        repayStatus = status;
    }

}
