/*
 * Exercises the loan list against the test backend. verifiedUser signs up and has the backend
 * grant a limit and bind a card, then pulls so home shows the borrowing state. borrow applies from
 * home and has the backend approve and lend. With no loan, the list leads back home. A lent loan
 * shows its amount, its repayment state and an Alipay option. Its bill opens either from the list
 * or directly by the apply code read from the list view's tag.
 */
package com.brivotia.finance.activity.user.billinfo;

import static org.junit.Assert.assertTrue;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.activity.helpcenter.UserBindAlipayAccountActivity;
import com.brivotia.finance.entity.loan.UserLoanDigestInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

/**
 * Current and history loans, the bill of a loan.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBillInfoMainActivityTest extends WithBackend {

    /**
     * A JSON prefix left open, so each control call appends its own fields and the closing brace.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    /** A verified user with a card applies through the home and the backend approves and lends. */
    private void borrow() {
        // Taps through application, submission and the identity check; then the backend moves the
        // loan on, with approve sent before lend.
        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        control("loan", PHONE + ",\"action\":\"approve\"}");
        control("loan", PHONE + ",\"action\":\"lend\"}");
    }

    private void verifiedUser() {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001111\"}");
        // The pull makes home reload after the backend changed the user's state.
        host.pull();
    }

    @Test
    public void noLoanLeadsHomeThenTheLentLoanOpensItsBillAndAlipay() throws Exception {
        verifiedUser();
        host.open("UserBillInfoMainActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("您还没有借过款"));
        host.click("去借款");
        assertTrue(host.top() instanceof MainActivity);

        borrow();
        host.open("UserBillInfoMainActivity", Collections.emptyMap());
        // The first argument prints the list's texts when an expected text is missing.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("借款金额 1700.00元", "待还款", "支付宝提速还款",
                "这是您的第一笔借款，还款后会出现在历史借款中")));
        host.click("待还款");
        assertTrue(host.top() instanceof UserBillDetailedInfoActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("待还款", "1700.00元", "0.00元")));
        host.back();
        host.click("支付宝提速还款");
        assertTrue(host.top() instanceof UserBindAlipayAccountActivity);
    }

    @Test
    public void billOfAnOverdueLoanByItsApplyCode() throws Exception {
        verifiedUser();
        borrow();
        // Marks the lent loan overdue by three days.
        control("loan", PHONE + ",\"action\":\"overdue\",\"days\":3}");
        host.open("UserBillInfoMainActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("已逾期3天"));
        // The container view's tag carries the loan's digest item, whose applyCode identifies the
        // loan.
        String applyCode = ((UserLoanDigestInfoItem) host.top().findViewById(R.id.fl_loan_cut_money_container).getTag()).applyCode;

        host.open("UserBillDetailedInfoActivity", Collections.<String, Serializable>singletonMap("extra_user_bill_apply_code", applyCode));
        // 1751.00 is the 1700.00 lent plus 51.00, which over three days is 17.00 a day, 1% of the
        // amount.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("已逾期", "1751.00元", "3天", "51.00元")));
    }
}
