/*
 * Checks my loans, starting from a loan that has been lent: repaying by card, the loan record and
 * its agreement page, and a refusal when the card is stopped. openDueBill builds that state, and
 * each test continues from the screen it leaves open.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.TSFinanceWebViewActivity;
import com.brivotia.finance.activity.other.UserLoanProtocolListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My loans: the due bill repaid by bank card, the loan records and their agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLoanInfoActivityTest extends WithBackend {

    /**
     * Unclosed JSON prefix, completed by each control call.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    /** A user with a lent loan of 1700 due in 28 days opens my loans from the home. */
    private void openDueBill() {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345678\"}");
        host.pull();
        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        control("loan", PHONE + ",\"action\":\"approve\"}");
        // Approve then lend, in that order, is what turns the home button into "立即还款".
        control("loan", PHONE + ",\"action\":\"lend\"}");
        host.pull();
        host.click("立即还款");
        assertTrue(host.top() instanceof MyLoanInfoActivity);
    }

    @Test
    public void dueBillIsRepaidByBankCard() {
        openDueBill();
        host.click("借款记录");
        // Rotating recreates the activity. The count of 1 proves the fragment was not added twice.
        host.rotate();
        assertEquals(1, shownFragments());
        assertTrue(host.texts().containsAll(Arrays.asList("还款中", "￥1700.00", "立即还款")));

        host.click("立即还款");
        // The repay page shows the whole due amount and the card in full.
        assertTrue(host.texts().containsAll(Arrays.asList("1700.00元", "招商银行（6225880112345678）")));
        host.click("确认还款");
        assertEquals("主动还款提交成功", ShadowToast.getTextOfLatestToast());
        // Until the backend deducts, the bill stays at "扣款中".
        assertTrue(host.texts().contains("扣款中"));

        // deduct completes the repayment, and the pull shows the bill settled with nothing left
        // due.
        control("deduct", PHONE + "}");
        host.pull();
        assertTrue(host.texts().containsAll(Arrays.asList("已结清", "扣款成功", "￥0.00")));
    }

    @Test
    public void loanRecordOpensItsAgreement() {
        openDueBill();
        host.click("借款记录");
        assertTrue(host.texts().containsAll(Arrays.asList("放款成功", "借款编号：A100002", "28天")));

        host.click("查看协议");
        assertTrue(host.top() instanceof UserLoanProtocolListActivity);
        host.click("借款协议");
        assertTrue(host.top() instanceof TSFinanceWebViewActivity);
        WebView page = (WebView) host.top().findViewById(R.id.webview_wifi_portal);
        // The agreement URL is the backend base followed by a path built from the loan number.
        assertEquals(backend.url() + "/agreement/A100002-loan.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cardStoppedByTheBankIsRefused() {
        openDueBill();
        host.click("立即还款");
        // The card is stopped after the repay page opened, so the refusal comes from the submit
        // itself.
        control("cardStatus", PHONE + ",\"cardNo\":\"6225880112345678\",\"status\":0}");
        host.click("确认还款");
        assertEquals("该银行卡暂不能还款，请选择其他银行卡", ShadowToast.getTextOfLatestToast());
        // The page stays open so another card can be chosen.
        assertTrue(host.texts().contains("确认还款"));
    }
}
