/*
 * Walks a registered user through the home screens that follow the backend's account state:
 * unverified, credit granted, application, review, lending and overdue. It also checks the amounts
 * each screen shows. Backend state is changed through control calls and picked up by a pull to
 * refresh, so every change is followed by host.pull before the screen is read. A second test
 * covers a refused application.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.fragment.loan.LoanCompletedFragment;
import com.brivotia.finance.fragment.loan.LoanInOverdueFragment;
import com.brivotia.finance.fragment.loan.LoanInRepaymentFragment;
import com.brivotia.finance.fragment.loan.LoanSubmitFragment;
import com.brivotia.finance.fragment.loan.NoAuthorizedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home follows the user's state on the backend; the fee breakdown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithBackend {

    /**
     * Left unclosed so each request can append its own fields and the closing brace.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    private Fragment home() {
        return ((MainActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.fl_home_fragment_container);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * Days is always 3 in this file; the pull makes the home reload the new loan state.
     */
    private void loan(String action) {
        control("loan", PHONE + ",\"action\":\"" + action + "\",\"days\":3}");
        host.pull();
    }

    @Test
    // Text is measured for real, so the fee list's first label wraps as on a device.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeFollowsVerificationApplicationLendingAndOverdue() {
        signUp("13800000000", 0, 1, 2, 5);
        assertTrue(home() instanceof NoAuthorizedFragment);
        // None of the three verification steps are done right after signing up.
        assertEquals("认证 0/3", text(R.id.btn_authorized_step));

        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001111\"}");
        host.pull();
        assertTrue(home() instanceof LoanCompletedFragment);
        assertEquals("3000", text(R.id.txt_user_loan_max_amount));
        host.click("提升额度");
        assertTrue(host.top() instanceof com.brivotia.finance.activity.user.UserInfoAuthIntroductionActivity);
        host.back();

        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        assertTrue(home() instanceof LoanSubmitFragment);
        assertEquals("审核中", text(R.id.btn_for_apply_loan));
        // The 3000 credit less the applied sum leaves 1300, so the application took 1700, which
        // matches the 1700.00 due once the loan is lent.
        assertEquals("1300", text(R.id.txt_user_loan_max_amount));
        host.click("查看详情");
        assertTrue(host.texts().contains("238.00元"));
        ListView fees = (ListView) host.dialog().findViewById(R.id.lst_loan_fee_details);
        View lastFee = fees.getChildAt(fees.getAdapter().getCount() - 1);
        // The last fee row must end inside the list's padded area, so no fee is clipped when the
        // first label wraps.
        assertTrue(lastFee.getBottom() <= fees.getHeight() - fees.getPaddingBottom());
        host.click("我知道了");

        loan("approve");
        assertEquals("放款中", text(R.id.btn_for_apply_loan));
        loan("pause");
        assertEquals("更换银行卡", text(R.id.btn_for_apply_loan));
        loan("lend");
        assertTrue(home() instanceof LoanInRepaymentFragment);
        assertEquals("1700.00", text(R.id.txt_loan_total_payment_amount));
        assertEquals("28天", text(R.id.txt_common_prompt_days));
        loan("overdue");
        assertTrue(home() instanceof LoanInOverdueFragment);
        // 1700.00 plus the 51.00 overdue fee; over 3 days that is 17.00 a day, one percent of
        // 1700.
        assertEquals("1751.00", text(R.id.txt_loan_total_payment_amount));
        assertEquals("￥51.00", text(R.id.txt_total_overdue_fee));
        assertEquals("3天", text(R.id.txt_common_prompt_days));
    }

    @Test
    public void refusedApplicationShowsOnTheProgressHome() {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001111\"}");
        host.pull();
        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        loan("refuse");
        assertEquals("审核未通过", text(R.id.txt_label_for_loan_audit_title));
        // The full 3000 shows again, so the refused application no longer holds any of the credit.
        assertEquals("3000", text(R.id.txt_user_loan_max_amount));
    }
}
