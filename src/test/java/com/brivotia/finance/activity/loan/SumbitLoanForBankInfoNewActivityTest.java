/*
 * Checks the loan confirmation screen: the default receiving card, a swapped card, a chosen
 * coupon, and what home shows after submitting. Cards and coupons are seeded through control
 * before the home screen is pulled.
 */
package com.brivotia.finance.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Confirm the loan: receiving card from the sheet, coupon, face check, submit.
 */
@RunWith(RobolectricTestRunner.class)
public class SumbitLoanForBankInfoNewActivityTest extends WithBackend {

    /**
     * Unclosed JSON prefix, completed by each control call.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    /**
     * Reads a TextView on the top activity by id.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void chosenCardAndCouponGoWithTheApplication() {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345678\"}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001111\"}");
        control("coupon", PHONE + ",\"name\":\"新人券\",\"amount\":20}");
        control("coupon", PHONE + ",\"name\":\"回馈券\",\"amount\":10}");
        host.pull();
        host.click("申请借款");
        assertTrue(host.top() instanceof SumbitLoanForBankInfoNewActivity);
        // The first seeded card is preselected and shown with its last four digits.
        assertEquals("招商银行（5678）", text(R.id.txt_for_bank_name_and_number));
        assertEquals("1482.00元", text(R.id.txt_user_loan_intrest_amount));

        host.click("收款银行卡");
        host.click("工商银行（6222020200001111）");
        host.settle(1000);
        assertEquals("工商银行（1111）", text(R.id.txt_for_bank_name_and_number));
        host.click("优惠券");
        // Picking the 10-yuan coupon lowers the shown amount by 10, from 1482.00 to 1472.00.
        host.click("借款时使用，到账金额增加10元");
        assertEquals("1472.00元", text(R.id.txt_user_loan_intrest_amount));

        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        assertTrue(host.top() instanceof MainActivity);
        // Home must show the same 1472.00, proving the chosen coupon went with the application.
        assertEquals("1472.00", text(R.id.txt_this_lending_transferred_amount));
        assertEquals("审核中", text(R.id.btn_for_apply_loan));
    }
}
