/*
 * Checks the repayment account flow for a lent loan. It covers binding an account whose two
 * entries match, and the bound-account screen with its repay tip. That tip sends the user to the
 * payment site and then to a confirm screen. The submit button must be enabled only while both
 * entries match. The first test brings the loan to the lent state through backend controls before
 * opening the bill; the other two open their screens directly with the loan application code as an
 * extra.
 */
package com.brivotia.finance.activity.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.other.UserAlipayBindedResultActivity;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Binding the Alipay account a loan is repaid from, repaying through Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindAlipayAccountActivityTest extends WithBackend {

    /**
     * Left unclosed so each control call adds its own fields and the closing brace.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    @Test
    public void bindTheAccountOfALentLoan() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001111\"}");
        host.pull();
        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        control("loan", PHONE + ",\"action\":\"approve\"}");
        control("loan", PHONE + ",\"action\":\"lend\"}");
        host.open("UserBillInfoMainActivity", Collections.emptyMap());
        host.click("支付宝提速还款");
        host.type("请输入支付宝账号", "zhangsan@example.com");
        host.type("请再次输入支付宝账号", "zhangsan@example.com");
        host.click("绑定还款账号");
        // A successful bind moves on to the bound-account screen, where the account is shown.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UserAleadyBindAlipayAccountActivity);
        assertTrue(host.texts().contains("zhangsan@example.com"));
        assertTrue(host.texts().contains("支付宝账号绑定成功"));
    }

    @Test
    public void repayInAlipayOnTheWebThenConfirm() throws Exception {
        // Cleared so the tip with 去还款 is shown when 还款 is pressed.
        UserSessionStore.alipayTipShown = false;
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("extra_user_loan_apply_code", "A100002");
        extras.put("extra_user_already_bind_alipay_account", "zhangsan@example.com");
        host.open("UserAleadyBindAlipayAccountActivity", extras);
        host.click("还款");
        host.click("去还款");
        assertTrue(host.top() instanceof UserAleadyFinishLoanRepaymentActivity);
        // Repaying opens the payment site's mobile web page through the system, while the app
        // shows its finish screen.
        Intent web = host.external(Intent.ACTION_VIEW);
        assertEquals("https://ds.alipay.com/?from=mobileweb", web.getDataString());

        // Saying it is not yet repaid returns to the bound account, which still shows it.
        host.click("还没有还款");
        assertTrue(host.top() instanceof UserAleadyBindAlipayAccountActivity);
        assertTrue(host.texts().contains("zhangsan@example.com"));
        host.click("还款");
        // Confirming the repayment goes to the bind result screen.
        host.click("已完成还款");
        assertTrue(host.top() instanceof UserAlipayBindedResultActivity);
    }

    @Test
    public void submitFollowsWhetherTheAccountsMatchWhicheverIsTypedLast() throws Exception {
        host.open("UserBindAlipayAccountActivity", Collections.<String, Serializable>singletonMap("extra_user_loan_apply_code", "A100002"));
        View submit = host.top().findViewById(R.id.txt_btn_submit);
        // The confirm field is filled first, so enabling must also react when the main field
        // changes.
        host.type("请再次输入支付宝账号", "zhangsan@example.com");
        host.type("请输入支付宝账号", "zhangsan@example.com");
        assertTrue(submit.isEnabled());
        host.type("请输入支付宝账号", "lisi@example.com");
        // Changing either entry after a match disables submit again.
        assertFalse(submit.isEnabled());
        // A click on the disabled button leaves the user on the bind screen.
        host.click("绑定还款账号");
        assertTrue(host.top() instanceof UserBindAlipayAccountActivity);
    }
}
