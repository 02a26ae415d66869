/*
 * Checks SMS re-verification of the registered phone: the masked number, the resend countdown, a
 * wrong code refused, and the right code passing on to loan confirmation.
 */
package com.brivotia.finance.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Re-verify the registered phone by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneVerificationActivityTest extends WithBackend {

    @Test
    public void codeCanBeAskedAfterTheCountdownAndOnlyTheRightOnePasses() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserPhoneVerificationActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("138****0000"));
        // The code button is hidden while the countdown that starts with the screen runs.
        assertFalse(host.texts().contains("获取验证码"));
        // Advancing 60000 ms ends the countdown so the button reappears.
        host.settle(60000);
        host.click("获取验证码");
        String code = backend.smsCode("13800000000");
        // Picks whichever of two fixed codes differs from the real one, so the wrong attempt is
        // always wrong.
        host.type("请输入验证码", code.equals("000000") ? "111111" : "000000");
        host.click("确认");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type("请输入验证码", code);
        host.click("确认");
        assertTrue(host.top() instanceof SumbitLoanForBankInfoNewActivity);
    }
}
