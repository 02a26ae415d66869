/*
 * Holds the signed-in user's home-page data. fastjson fills it from JSON, using the key names
 * given in each @JSONField. Verification progress is kept as a bit mask in currentVerifySchedule.
 * getUserCurrentVerifedStatus counts the base, relations and carrier bits. completeAllUserVerified
 * and getCurrentToalVerifyItemCount compare that count with totalVerifyNum, or report the total.
 * When the server sends a total of zero or less, both fall back to
 * UserSessionStore.getAuthorizedStepCount(). Loan state arrives as two separate codes: loanStatus,
 * and the broader userLoanStatus.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.finance.base.UserSessionStore;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户首页的用户基本信息实体类
 */

public class HomePageInfoEntity implements Serializable {

    /**
     * 用户基本信息认证类型的标记位
     */
    public final static int VERIFIED_TAG_FOR_ALL_INFO_TAG = 0x01; // 用户信息认证完成标记
    public final static int VERIFIED_TAG_FOR_BASE_INFO = 0x02;    // 用户基本信息认证完成标记
    public final static int VERIFIED_TAG_FOR_RELATIONS_INFO = 0x04;    // 用户联系信息认证完成标记
    /**
     * The qualified class names make these forward references legal. Because every operand is a
     * compile-time constant, the value is 0x02|0x04|0x08 = 0x0E. It does not include the 0x01
     * completion bit.
     */
    public final static int VERIFIED_TAG_FOR_ALL_INFO = HomePageInfoEntity.VERIFIED_TAG_FOR_BASE_AND_RELATIONS_INFO | HomePageInfoEntity.VERIFIED_TAG_FOR_CARRIER_INFO;
    /**
     * Evaluates to 0x02|0x04 = 0x06.
     */
    public final static int VERIFIED_TAG_FOR_BASE_AND_RELATIONS_INFO = VERIFIED_TAG_FOR_BASE_INFO | VERIFIED_TAG_FOR_RELATIONS_INFO;
    public final static int VERIFIED_TAG_FOR_CARRIER_INFO = 0x08;    // 运营商认证认证完成标记

    /*
     * Summary：用户当前的综合借贷状态
     */
    public final static int USER_LOAN_STATUS_FOR_NONE = 0x00;
    public final static int USER_LOAN_STATUS_FOR_IN_APPROVAL = 0x01;
    public final static int USER_LOAN_STATUS_FOR_IN_LENDING = 0x02;
    public final static int USER_LOAN_STATUS_FOR_LENDING_FAILED = 0x03;
    public final static int USER_LOAN_STATUS_FOR_IN_REPAYMENT = 0x04;
    public final static int USER_LOAN_STATUS_FOR_IN_OVERDUE = 0x05;
    public final static int USER_LOAN_STATUS_FOR_IN_CLOSE = 0x06;
    public final static int USER_LOAN_STATUS_FOR_APPROVAL_REFUSED = 0x07;
    public final static int USER_LOAN_STATUS_FOR_APPROVAL_CANCELED = 0x08;
    public final static int USER_LOAN_STATUS_FOR_LENDING_SUCCESS = 0x09;
    public final static int UESR_LOAN_STATUS_FOR_PAUSE_LEND1 = 0x0a;
    public final static int UESR_LOAN_STATUS_FOR_PAUSE_LEND2 = 0x0b;

    // 借贷状态常量
    public final static int LOAN_STATUS_INVALID = 0x00;
    /**
     * This narrower code set applies to loanStatus, not userLoanStatus. The two sets disagree on
     * shared values: 0x03 here means approval refused, while USER_LOAN_STATUS 0x03 means lending
     * failed. Never compare across the sets.
     */
    public final static int LOAN_STATUS_IN_APPROVAL = 0x01;
    public final static int LOAN_STATUS_IN_LENDING = 0x02;
    public final static int LOAN_STATUS_APPROVAL_REFUSED = 0x03;


    /**
     * The BigDecimal amounts have no initializer, so each stays null unless its JSON key is
     * present. Callers must null-check before doing arithmetic.
     */
    @JSONField(name = "totalCapital")
    public BigDecimal allInLoanCost;                        //总待还
    @JSONField(name = "phoneNo")
    public String phoneNum;
    @JSONField(name = "repayDate")
    public long repaymentDeadline;
    @JSONField(name = "capital")
    public BigDecimal loanCapitalAmount;


    @JSONField(name = "interest")
    public BigDecimal loanInterestAmount;
    @JSONField(name = "creditLimit")
    public BigDecimal creditLimit;
    @JSONField(name = "accLevel")
    public int userLevel;
    @JSONField(name = "remainCreditLimit")
    public BigDecimal remainCreditLimit;
    @JSONField(name = "feeRate")                            //服务费率
    public BigDecimal feeRate;
    @JSONField(name = "applyDate")
    public long applyDate;

    /**
     * A mask of the VERIFIED_TAG_* bits. For example, 0x0F means base, relations and carrier are
     * done and the completion bit 0x01 is set.
     */
    @JSONField(name = "verifySchedule")                     //用户信息完整类型标记
    public int currentVerifySchedule;//当前已认证的资料
    @JSONField(name = "totalVerifyNum")                     //用户当前应认证的条目总数
    public int totalVerifyNum;

    @JSONField(name = "isCanLoan")
    public boolean isCanLoan;
    @JSONField(name = "remainReceiveAmt")                   //担保总待还
    public BigDecimal remainReceiveAmt;
    @JSONField(name = "loanSuccessCount")                   //放款次数
    public int loanSuccessCount;
    @JSONField(name = "serviceAmt")                         //用户服务费总金额
    public BigDecimal loanServiceFee;
    @JSONField(name = "overdue")                            //用户罚金总金额
    public BigDecimal loanOverdueAmount;
    @JSONField(name = "period")
    public int loanPeroids;
    @JSONField(name = "bankName")                           //已绑定的银行卡信息
    public String loanBankName;
    @JSONField(name = "bankCard")
    public String loanBankNum;
    @JSONField(name = "intervalDay")                        //还款期限剩余天数
    public int totalLeftDays;
    @JSONField(name = "isLoan")                             //用户当前是否有未完成借贷记录标识
    public boolean isLoan = false;
    @JSONField(name = "loanStatus")                         //用户当前的借贷状态码
    public int loanStatus = LOAN_STATUS_INVALID;
    @JSONField(name = "status")                         //用户当前的综合借贷状态码
    public int userLoanStatus = USER_LOAN_STATUS_FOR_NONE;
    @JSONField(name = "nextAmt")
    public BigDecimal transferredAmount;
    @JSONField(name = "finishVerifyNum")                    // 已经完成认证的条目数量
    public int finishedVerifyNum;
    @JSONField(name = "needChangeBankCard")                 // 用户是否需要更换储蓄卡
    public int needChangeBankCard = 0;
    @JSONField(name = "userCode")
    public String userCode;
    @JSONField(name = "approvalDate")
    public long approvalDate;

    /**
     * A public no-argument constructor lets fastjson create the object before it sets the
     * annotated fields.
     */
    public HomePageInfoEntity() {

    }

    /**
     * 获取当前用户的信息认证进度码
     *
     * @return 用户当前的信息认证进度码
     */
    public int getCurrentUserInfoVerifyTag() {
        return currentVerifySchedule;
    }

    /**
     * 获取当前用户等级
     *
     * @return 用户当前的星级
     */
    public int getCurrentUserLevel() {
        // Clamps the level into 0..3 and writes the result back to the field, so reading the level
        // also changes it. For example, 5 is stored as 3 and -1 as 0.
        if (userLevel < 0) {
            userLevel = 0;
        } else if (userLevel > 3) {
            userLevel = 3;
        }
        return userLevel;
    }

    /**
     * 获取当前用户已认证项的数量
     *
     * @return 当前用户已经完成的认证项数目
     */
    public int getUserCurrentVerifedStatus() {
        // Counts only the three item bits and ignores 0x01. For example, 0x0F gives 3, 0x0A gives
        // 2 and 0x01 gives 0.
        int count = 0;

        if (VERIFIED_TAG_FOR_BASE_INFO == (currentVerifySchedule & VERIFIED_TAG_FOR_BASE_INFO)) {
            ++count;
        }
        if (VERIFIED_TAG_FOR_RELATIONS_INFO == (currentVerifySchedule & VERIFIED_TAG_FOR_RELATIONS_INFO)) {
            ++count;
        }
        if (VERIFIED_TAG_FOR_CARRIER_INFO == (currentVerifySchedule & VERIFIED_TAG_FOR_CARRIER_INFO)) {
            ++count;
        }
        return count;
    }

    /**
     * 判断给定的用户当前标记标识，是否代表当前用户已经完成所有的信息认证
     *
     * @return true:完成用户信息的认证申请（可以申请借贷），false:没有完成用户信息认证物
     */
    public boolean completeAllUserVerified() {
        boolean isAllAuthed = false;

        // 根据当前用户完成的认证项数量是否等于用户当前应认证项数量，判断是否完成全部认证
        // totalVerifyNum 无效时使用 UserSessionStore.getAuthorizedStepCount() 中的认证条目总数
        if (totalVerifyNum > 0) {
            // Example: totalVerifyNum 3 with mask 0x0E gives 3 == 3, so true. The count can never
            // exceed 3, so a total above 3 is never met.
            isAllAuthed = totalVerifyNum == getUserCurrentVerifedStatus();
        } else {
            // Taken when totalVerifyNum is 0 or negative, which includes the case where the JSON
            // omitted the key.
            isAllAuthed = UserSessionStore.getAuthorizedStepCount() == getUserCurrentVerifedStatus();
        }
        return isAllAuthed;
    }

    /**
     * 获取当前用户需要认证的资料总数
     *
     * @return 当前用户需要认证的资料总数
     */
    public int getCurrentToalVerifyItemCount() {
        // totalVerifyNum 无效时使用 UserSessionStore.getAuthorizedStepCount() 中的认证条目总数
        return totalVerifyNum > 0 ? totalVerifyNum : UserSessionStore.getAuthorizedStepCount();
    }

    @Override
    public String toString() {
        // Prints only the phone number, user code and level. The amounts and states are left out.
        return "HomePageInfoEntity{" +
                "phoneNum='" + phoneNum + '\'' +
                ", userCode='" + userCode + '\'' +
                ", userLevel=" + userLevel +
                '}';
    }


}
