/*
 * Checks my coupons: the empty message, a coupon moving to the used tab once a loan uses it, that
 * the state survives rotation, and the usage page.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.TSFinanceWebViewActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My coupons: the unused ones, the one a loan used, the empty tab and the usage page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCouponMainActivityTest extends WithBackend {

    private static final String PHONE = "{\"phone\":\"13800000000\"";

    @Test
    public void couponUsedOnALoanMovesToTheUsedTab() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserCouponMainActivity", Collections.emptyMap());
        // With no coupons, the unused tab shows its empty message.
        assertTrue(host.texts().contains("暂时没有未使用优惠券"));
        host.back();

        control("verify", PHONE + ",\"creditLimit\":3000}");
        control("card", PHONE + ",\"bankName\":\"招商银行\",\"cardNo\":\"6225880112345678\"}");
        control("coupon", PHONE + ",\"name\":\"新人券\",\"amount\":20}");
        control("coupon", PHONE + ",\"name\":\"周末券\",\"amount\":8}");
        host.pull();
        host.click("申请借款");
        host.click("提交借款申请");
        // Submitting the loan uses the 20-yuan coupon and leaves the 8-yuan one unused.
        host.click("本人操作，开始识别");

        host.open("UserCouponMainActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("借款时使用，到账金额增加8元"));
        assertFalse(host.texts().contains("借款时使用，到账金额增加20元"));
        host.click("已使用/已过期");
        assertTrue(host.texts().containsAll(Arrays.asList("借款时使用，到账金额增加20元", "20")));
        // After rotating there is still one fragment, and the unused coupon's text is shown.
        host.rotate();
        assertEquals(1, shownFragments());
        assertTrue(host.texts().contains("借款时使用，到账金额增加8元"));
        host.click("使用说明");
        assertTrue(host.top() instanceof TSFinanceWebViewActivity);
    }
}
