/*
 * Checks that the bank-card repayment tip is hidden at first and toggles on each tap. No sign-up
 * is needed.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Repayment help: the bank-card tip opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivePaymentLoanActivityTest extends WithBackend {

    /**
     * Compared as whole text, so any change to the copy must be made here too.
     */
    private static final String TIP = "还款日当天系统会从您的收款银行卡自动扣款，请保证卡内余额充足；也可以在账单中选择其他银行卡主动还款。";

    @Test
    public void bankCardTipOpensAndCloses() throws Exception {
        host.open("UserActivePaymentLoanActivity", Collections.emptyMap());
        assertFalse(host.texts().contains(TIP));
        host.click("银行卡还款");
        assertTrue(host.texts().contains(TIP));
        // A second tap hides the tip again, so the row toggles rather than only opening.
        host.click("银行卡还款");
        assertFalse(host.texts().contains(TIP));
    }
}
