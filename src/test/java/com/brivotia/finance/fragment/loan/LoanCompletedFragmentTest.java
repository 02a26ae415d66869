/*
 * Signs up with a credit limit, then has the backend refuse two applications in turn and checks
 * each dialog. Setting funds to 500 brings the used-up dialog. Emptying the funds setting and
 * marking the user unverified brings the verification dialog, whose button opens the base info
 * step.
 */
package com.brivotia.finance.fragment.loan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.user.UserBaseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend's refusals of a contract: the lender's funds used up (603), verification out of
 * date (671), which leads to the ID-card step again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCompletedFragmentTest extends WithBackend {

    private static final String PHONE = "{\"phone\":\"13800000000\"";

    @Test
    public void contractRefusalsShowTheirDialogs() {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        host.pull();

        control("funds", "{\"amount\":500}");
        host.click("申请借款");
        assertTrue(host.texts().contains("今日放款额度已用完，请明天再来申请"));
        host.click("我知道了");

        // The funds setting is emptied first, so the second refusal can only come from
        // verification.
        control("funds", "{}");
        control("verify", PHONE + ",\"verified\":false}");
        host.click("申请借款");
        assertTrue(host.texts().contains("您还没有完成资料认证，认证后即可借款"));
        host.click("前去认证");
        assertTrue(host.top() instanceof UserBaseInfoActivity);
        // Both refusals come before any loan application request is sent.
        assertFalse(backend.requests().contains("/apply/applyLoan"));
    }
}
