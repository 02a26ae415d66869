/*
 * Checks the visitor home's calculator: moving the amount bar and picking a period update the
 * shown amount, fee and transferred amount. The sign-up button then opens login.
 */
package com.brivotia.finance.fragment.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.activity.user.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Visitor home: the loan calculator and the way to sign up.
 */
@RunWith(RobolectricTestRunner.class)
public class NoRegisterFragmentTest extends WithBackend {

    /**
     * Reads a TextView's text by id, as shown on screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorFollowsAmountAndPeriodThenSignUpOpensLogin() {
        notFirstRun();
        host.launch();
        host.settle(4000);
        Activity home = host.top();
        assertTrue(home instanceof MainActivity);

        // A visitor may borrow 500 to 2000 in steps of 100; the fee is amount × 0.005 × days.
        SeekBar amount = home.findViewById(R.id.drag_progress_bar);
        // 15 steps of 100 above 500 give the 2000 maximum.
        assertEquals(15, amount.getMax());
        amount.setProgress(15);
        assertEquals("2000", text(home, R.id.txt_selected_amount_value));
        // With no period picked, the fee is 2000 × 0.005 × 28 = 280.00, so the default period
        // works out to 28 days, and 2000 − 280 = 1720.00 is transferred.
        assertEquals("280.00", text(home, R.id.txt_user_loan_commission_charge));
        assertEquals("1720.00", text(home, R.id.txt_user_loan_transferred_amount));

        host.click("7天");
        // At 7 days the fee is 2000 × 0.005 × 7 = 70.00, leaving 1930.00.
        assertEquals("70.00", text(home, R.id.txt_user_loan_commission_charge));
        assertEquals("1930.00", text(home, R.id.txt_user_loan_transferred_amount));

        amount.setProgress(3);
        // Progress 3 gives 500 + 3 × 100 = 800; the 7-day period stays, so the fee is 800 × 0.005
        // × 7 = 28.00, leaving 772.00.
        assertEquals("800", text(home, R.id.txt_selected_amount_value));
        assertEquals("28.00", text(home, R.id.txt_user_loan_commission_charge));
        assertEquals("772.00", text(home, R.id.txt_user_loan_transferred_amount));

        host.click("注册/登录");
        assertTrue(host.top() instanceof UserRegisterActivity);
    }
}
