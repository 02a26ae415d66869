/*
 * Withdraws a red-packet balance to a bank card. openWithdrawal signs up, binds two cards and
 * credits a 30-yuan balance through the backend. It then opens the sheet, which offers the first
 * bound card by default. The first test picks the second card, then checks the totals, the
 * withdrawal record and the income list, including after rotation. The second test has the backend
 * stop the default card and expects a refusal.
 */
package com.brivotia.finance.activity.user.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Red packets: a 30-yuan balance withdrawn to another card, then the details.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRedPackageMainActivityTest extends WithBackend {

    private static final String PHONE = "{\"phone\":\"13800000000\"";

    /** A user with two cards and a 30-yuan balance opens the withdrawal sheet. */
    private void openWithdrawal() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        // The first card bound is the one the sheet shows as the default.
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345678\"}");
        control("card", PHONE + ",\"bankName\":\"工商银行\",\"cardNo\":\"6222020200001110\"}");
        control("redPacket", PHONE + ",\"amount\":30}");
        host.open("MyRedPackageMainActivity", Collections.emptyMap());
        host.click("提现");
        assertTrue(host.texts().containsAll(Arrays.asList("30.00元", "招商银行（6225880112345678）")));
    }

    @Test
    public void balanceIsWithdrawnToTheChosenCard() throws Exception {
        openWithdrawal();
        host.click("选择其他银行卡");
        host.click("工商银行（6222020200001110）");
        host.click("确认提现");
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // texts lists the visible strings in screen order; entries 3 to 8 hold the balance of 0.00
        // and the totals of 30.00 earned and 30.00 withdrawn around their labels.
        assertEquals(Arrays.asList("红包余额(元)", "0.00", "30.00", "累计收益(元)", "30.00", "已提现(元)"),
                host.texts().subList(3, 9));

        host.click("已提现(元)");
        // The record names the card by its last four digits only, 1110.
        assertTrue(host.texts().containsAll(Arrays.asList("提现到工商银行（1110）", "30.00元")));
        host.click("收入明细");
        assertTrue(host.texts().containsAll(Arrays.asList("邀请好友奖励", "30.00元")));
        host.rotate();
        // After rotation exactly one fragment is shown, so the recreated screen does not stack a
        // second copy.
        assertEquals(1, shownFragments());
        assertTrue(host.texts().contains("提现到工商银行（1110）"));
    }

    @Test
    public void cardStoppedByTheBankIsRefused() throws Exception {
        openWithdrawal();
        // Status 0 marks the default card as one that cannot take a withdrawal.
        control("cardStatus", PHONE + ",\"cardNo\":\"6225880112345678\",\"status\":0}");
        host.click("确认提现");
        assertEquals("该银行卡暂不能提现，请选择其他银行卡", ShadowToast.getTextOfLatestToast());
        // After the refusal the sheet stays open, so another card can be chosen.
        assertTrue(host.texts().contains("确认提现"));
    }
}
