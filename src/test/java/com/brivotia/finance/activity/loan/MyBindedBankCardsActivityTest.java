/*
 * Tests for the bank-card list, run against the fake backend from WithBackend. Each test signs up,
 * seeds cards or a loan through control calls, then drives the screens by visible text through
 * host. Tests read state from the list adapter's items or from the shown texts and toasts. The
 * bind helper must run while the card list is on top, because it starts from a control on that
 * screen.
 */
package com.brivotia.finance.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.entity.TSBankInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Bank cards: bind with an SMS code, default, remove, re-verify, receiving card, pick in
 * the loan's sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBindedBankCardsActivityTest extends WithBackend {

    /**
     * Opening of a JSON object with no closing brace. Each control call appends its own fields and
     * the closing brace.
     */
    private static final String PHONE = "{\"phone\":\"13800000000\"";

    private void bind(String entry, String bank, String cardNo, boolean wrongCodeFirst) {
        host.click(entry);
        host.click(bank);
        host.type("请输入银行卡号", cardNo);
        host.type("银行预留的手机号", "13800000000");
        host.click("获取验证码");
        if (wrongCodeFirst) {
            host.type("请输入验证码", "000000");
            host.click("提交");
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        // lastSmsCode reads the code the backend issued on the request just above, so it only
        // works after "获取验证码" has been clicked.
        host.type("请输入验证码", backend.lastSmsCode());
        host.click("提交");
    }

    /**
     * Reads the entity behind a list row, not its text. Rows follow bind order, so position 0 is
     * the first card bound.
     */
    private TSBankInfoEntity card(int position) {
        return (TSBankInfoEntity) ((ListView) host.top().findViewById(R.id.lst_user_binded_bank_cards)).getItemAtPosition(position);
    }

    @Test
    public void bindTwoSetDefaultRemoveThenPickInTheLoanSheet() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        // The credit limit lets the home screen offer "申请借款" later in this test.
        control("verify", PHONE + ",\"creditLimit\":3000}");
        host.open("MyBindedBankCardsActivity", Collections.emptyMap());
        bind("添加银行卡", "工商银行", "6222020200001110", true);
        bind("@title_bar_right_layout", "招商银行", "6225880112345674", false);
        assertTrue(host.top() instanceof MyBindedBankCardsActivity);
        assertEquals("6225880112345674", card(1).bankNo);
        // The first card bound is the default, and the second bind leaves that unchanged.
        assertTrue(card(0).isDefault);

        // Opening the second card's menu and making it default must move the flag to position 1.
        host.click("招商银行");
        host.click("设为默认还款卡");
        assertTrue(card(1).isDefault);
        // Removing the first card leaves one row, which proves removal works on the card that is
        // not the default.
        host.click("工商银行");
        host.click("移除银行卡");
        host.click("移除");
        assertEquals(1, ((ListView) host.top().findViewById(R.id.lst_user_binded_bank_cards)).getCount());

        host.back();
        // pull refreshes the home screen so the loan entry reflects the current cards.
        host.pull();
        host.click("申请借款");
        host.click("收款银行卡");
        // The sheet lists whole numbers, so the removed card must be absent under its full label.
        assertFalse(host.texts().contains("工商银行（6222020200001110）"));
        host.click("招商银行（6225880112345674）");
        // Lets 1000 ms pass so the sheet has closed before the label is read.
        host.settle(1000);
        // The label shows only the last four digits, unlike the full number in the sheet.
        assertEquals("招商银行（5674）", ((TextView) host.top().findViewById(R.id.txt_for_bank_name_and_number)).getText().toString());
    }

    @Test
    public void listShowsEveryCardNumberWhole() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        control("card", PHONE + ",\"bankName\":\"中国银行\",\"cardNo\":\"6216610200001231\"}");
        control("card", PHONE + ",\"bankName\":\"建设银行\",\"cardNo\":\"6217000010005557\"}");
        control("card", PHONE + ",\"bankName\":\"农业银行\",\"cardNo\":\"6228480010007778\"}");
        host.open("MyBindedBankCardsActivity", Collections.emptyMap());
        ListView list = host.top().findViewById(R.id.lst_user_binded_bank_cards);
        // last is read before the count is checked. The two checks together mean all three rows
        // are laid out and the bottom one ends inside the padded list, so no row needs scrolling.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(3, list.getChildCount());
        assertTrue(last.getBottom() <= list.getHeight() - list.getPaddingBottom());
        assertTrue(host.texts().contains("6228480010007778"));
    }

    @Test
    public void stoppedCardIsVerifiedAgainBySms() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345674\"}");
        // Status 0 marks the seeded card as stopped, which the list shows as "已失效".
        control("cardStatus", PHONE + ",\"cardNo\":\"6225880112345674\",\"status\":0}");
        host.open("MyBindedBankCardsActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("已失效"));
        host.click("招商银行");
        host.click("重新验证");
        // A phone number other than the registered one must be refused when the code is requested,
        // so no code is sent.
        host.type("银行预留的手机号", "13900000000");
        host.click("获取验证码");
        assertEquals("预留手机号与银行卡不符", ShadowToast.getTextOfLatestToast());
        host.type("银行预留的手机号", "13800000000");
        host.click("获取验证码");
        host.type("请输入验证码", backend.lastSmsCode());
        host.click("提交");
        assertTrue(host.top() instanceof MyBindedBankCardsActivity);
        // After a successful re-verification the list returns and the stopped mark is gone.
        assertFalse(host.texts().contains("已失效"));
    }

    @Test
    public void pausedLoanTakesAnotherReceivingCard() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345674\"}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001110\"}");
        host.pull();
        host.click("申请借款");
        host.click("提交借款申请");
        host.click("本人操作，开始识别");
        // Approve must come before pause, so that the home screen offers "更换银行卡" after the next
        // pull.
        control("loan", PHONE + ",\"action\":\"approve\"}");
        control("loan", PHONE + ",\"action\":\"pause\"}");
        host.pull();
        host.click("更换银行卡");
        host.click("工商银行");
        host.click("设为收款银行卡");
        // Choosing a new receiving card returns to home after 1000 ms. The loan then shows "放款中"
        // instead of staying paused.
        host.settle(1000);
        assertTrue(host.top() instanceof MainActivity);
        host.pull();
        assertEquals("放款中", ((TextView) host.top().findViewById(R.id.btn_for_apply_loan)).getText().toString());
    }
}
