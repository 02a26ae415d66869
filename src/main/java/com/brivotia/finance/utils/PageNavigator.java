/*
 * Builds intents for the bill, Alipay repayment, red package and feedback pages, puts each page's
 * arguments in string-keyed extras, and passes most of them to ActivityNavigator.start together
 * with the caller's finish flag. Several pages share an extra key, such as
 * extra_user_loan_apply_code on the bind, bound and confirm pages. This lets one apply code travel
 * along the repayment flow from page to page. Only the feedback editor is started directly, so
 * that it can return a result.
 */
package com.brivotia.finance.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivotia.finance.activity.helpcenter.AddNewUserFeedback;
import com.brivotia.finance.activity.helpcenter.UserAleadyBindAlipayAccountActivity;
import com.brivotia.finance.activity.helpcenter.UserAleadyFinishLoanRepaymentActivity;
import com.brivotia.finance.activity.helpcenter.UserBindAlipayAccountActivity;
import com.brivotia.finance.activity.helpcenter.UserFeebackDetailActivity;
import com.brivotia.finance.activity.other.UserAlipayBindedResultActivity;
import com.brivotia.finance.activity.user.billinfo.UserBillDetailedInfoActivity;
import com.brivotia.finance.activity.user.redpackage.MyRedPackageDetailedActivity;
import com.brivotia.finance.activity.user.redpackage.MyRedPackageMainActivity;
import com.brivotia.finance.entity.kfentity.KFUserTicketItem;
import com.brivotia.finance.entity.loan.UserLoanDigestInfoItem;

/**
 * 账单、支付宝还款和意见反馈的页面跳转
 */
public final class PageNavigator {

    /**
     * Private so that the class is used only through its static methods.
     */
    private PageNavigator() {
    }

    /**
     * 当前借款的账单详情
     */
    public static void openBillDetail(Activity activity, UserLoanDigestInfoItem loanItem, boolean finish) {
        Intent intent = new Intent(activity, UserBillDetailedInfoActivity.class);
        // The whole item goes in as an extra, so UserLoanDigestInfoItem must be Parcelable or
        // Serializable for this putExtra overload to compile. The history variant below opens the
        // same page but sends only the apply code, under a different key.
        intent.putExtra("extra_user_bill_apply_item", loanItem);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 历史借款的账单详情
     */
    public static void openHistoryBillDetail(Activity activity, String applyCode, boolean finish) {
        Intent intent = new Intent(activity, UserBillDetailedInfoActivity.class);
        intent.putExtra("extra_user_bill_apply_code", applyCode);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 支付宝提速还款：先绑定还款的支付宝账号
     */
    public static void openAlipayRepaymentSpeedUp(Activity activity, String applyCode, boolean finish) {
        // Opens the same page with the same extras as openChangeAccount; the two entry points
        // differ only in name.
        openChangeAccount(activity, applyCode, finish);
    }

    /**
     * 绑定（更换）还款的支付宝账号
     */
    public static void openChangeAccount(Activity activity, String applyCode, boolean finish) {
        Intent intent = new Intent(activity, UserBindAlipayAccountActivity.class);
        intent.putExtra("extra_user_loan_apply_code", applyCode);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 已绑定的支付宝账号页面；已打开时回到该页面并更新
     *
     * @param bindSuccess 是否显示绑定成功的提示
     */
    public static void openBoundAccount(Activity activity, String applyCode, String account, boolean bindSuccess, boolean finish) {
        Intent intent = new Intent(activity, UserAleadyBindAlipayAccountActivity.class);
        intent.putExtra("extra_user_loan_apply_code", applyCode);
        intent.putExtra("extra_user_already_bind_alipay_account", account);
        intent.putExtra("extra_user_bind_alipay_account_success", bindSuccess);
        // CLEAR_TOP together with SINGLE_TOP makes Android finish any activities above an existing
        // instance of this page. The intent is then delivered to that instance through onNewIntent
        // instead of creating a second copy, so the new account and success flag arrive there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 去支付宝还款后询问是否已经还款
     */
    public static void openBindConfirm(Activity activity, String applyCode, String account, boolean finish) {
        Intent intent = new Intent(activity, UserAleadyFinishLoanRepaymentActivity.class);
        intent.putExtra("extra_user_loan_apply_code", applyCode);
        intent.putExtra("extra_user_already_bind_alipay_account", account);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 支付宝还款完成的结果页面
     */
    public static void openFinishedRepayment(Activity activity, boolean repaid, boolean finish) {
        // Starts the result page with a bare intent that carries no extras.
        ActivityNavigator.start(activity, new Intent(activity, UserAlipayBindedResultActivity.class), finish);
    }

    /**
     * 红包明细，type 0:收入明细 1:提现明细
     */
    public static void openRedPackageDetail(Activity activity, int type, boolean finish) {
        Intent intent = new Intent(activity, MyRedPackageDetailedActivity.class);
        intent.putExtra("extra_my_red_package_type", type);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 我的红包(提现)，fromAddNewBankCard为true时关闭红包页面上的银行卡选择
     */
    public static void toWithdrawCash(Activity activity, boolean fromAddNewBankCard, boolean finish) {
        Intent intent = new Intent(activity, MyRedPackageMainActivity.class);
        intent.putExtra("extra_from_add_new_bank_card", fromAddNewBankCard);
        ActivityNavigator.start(activity, intent, finish);
    }

    /**
     * 写反馈（isNew）或追加留言；以请求码510打开，保存后返回extra_refresh_feedback_list
     */
    public static void openTicketEditor(Activity activity, boolean isNew, KFUserTicketItem ticket, boolean finish) {
        Intent intent = new Intent(activity, AddNewUserFeedback.class);
        intent.putExtra("extra_add_new_user_feedback", isNew);
        intent.putExtra("extra_answer_feedback_ticket_item", ticket);
        // Started directly instead of through ActivityNavigator so that request code 510 is
        // attached; the caller's onActivityResult has to check for that code.
        activity.startActivityForResult(intent, 510);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 反馈详情（对话）
     */
    public static void openTicketDetail(Activity activity, KFUserTicketItem ticket, boolean finish) {
        Intent intent = new Intent(activity, UserFeebackDetailActivity.class);
        // The ticket object is passed whole, so KFUserTicketItem has the same Parcelable or
        // Serializable requirement as the loan item above.
        intent.putExtra("extra_user_ticket_item", ticket);
        ActivityNavigator.start(activity, intent, finish);
    }
}
