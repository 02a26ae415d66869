/*
 * One entry of the user's loan history, mapped by fastjson, with its list of loan agreements.
 * getStatusDesc returns the server text when present. Otherwise it maps literal codes 1–8 to fixed
 * labels whose numbers match MyBillEntity's BILL_STATUS_* values. The one difference is code 5,
 * which reads "逾期" rather than "逾期中".
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.TSFinanceApplication;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 借贷记录实体类
 */

public class MyLoanRecordEntity implements Serializable {

    /**
     * Loaded once, when the class initializes, through the application singleton.
     * TSFinanceApplication.getInstance() must already return a live instance before this class is
     * first used. getStringArray throws if the array resource is missing.
     */
    private static final String[] loanStatusDesc = TSFinanceApplication.getInstance().getResources()
            .getStringArray(R.array.user_loan_status_desc);

    @JSONField(name = "applyDate")
    public long createTime;
    @JSONField(name = "loanAmt")
    public BigDecimal totalLoanAmount;
    @JSONField(name = "loanStatus")
    public int status = 0;
    @JSONField(name = "loanName")
    public String statusDesc;
    @JSONField(name = "period")
    public int loanPeroid;
    @JSONField(name = "applyCode")
    public String code;
    @JSONField(name = "agreementList")
    public ArrayList<UserLoanAgreementItem> loanAgreements;

    public MyLoanRecordEntity() {

    }

    /**
     * 获取当前贷款状态描述
     *
     * @return 当前贷款状态描述
     */
    public String getStatusDesc() {
        String desc = null;
        // status defaults to 0, so a record with no usable text and no loanStatus key reads
        // "未知状态".
        if (StringUtils.isNotEmpty(statusDesc)) {
            desc = statusDesc;
        } else {
            switch (status) {
                case 1:
                    desc = "审批中";
                    break;
                case 2:
                    desc = "放款中";
                    break;
                case 3:
                    desc = "放款失败";
                    break;
                case 4:
                    desc = "还款中";
                    break;
                case 5:
                    desc = "逾期";
                    break;
                case 6:
                    desc = "已结清";
                    break;
                case 7:
                    desc = "审批拒绝";
                    break;
                case 8:
                    desc = "放款成功";
                    break;
                default:
                    desc = "未知状态";
                    break;
            }
        }
        return desc;
    }
}
