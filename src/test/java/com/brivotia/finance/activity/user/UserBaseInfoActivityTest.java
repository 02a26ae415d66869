/*
 * Checks ID card capture: both sides photographed, the number checked on confirm, a corrected
 * number accepted, then the auth centre opened with the ID saved.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * ID card: both sides captured, the number checked, confirmed, then the auth centre.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBaseInfoActivityTest extends WithBackend {

    @Test
    public void capturedCardWithAValidNumberOpensTheAuthCentre() {
        signUp("13800000000", 0, 1, 2, 5);
        // A user without an ID is sent to this screen first.
        host.click("免费激活额度");
        assertTrue(host.top() instanceof UserBaseInfoActivity);

        host.click("身份证正面（姓名面）");
        host.type("证件上的姓名", "张三");
        host.type("证件上的号码", "110101199003074517");
        // Taking the photo fills the number field from what was typed before.
        host.click("拍照");
        assertEquals("110101199003074517", ((TextView) host.top().findViewById(R.id.edt_user_identity_card_num)).getText().toString());
        // Without the back side 确认 does nothing.
        host.click("确认");
        // No dialog opens while the back side is missing.
        assertTrue(host.dialog() == null);
        host.click("身份证背面（国徽面）");
        host.click("拍照");

        host.click("确认");
        // The captured number fails the check and has to be typed again.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        host.type("请输入身份证号", "110101199003074514");
        host.click("确认");
        // Confirming the dialog saves the ID and moves on. The auth centre must still be open, not
        // finishing.
        host.click("确定");
        assertTrue(host.top() instanceof UserInfoAuthIntroductionActivity);
        assertTrue(backend.requests().contains("/user/saveIdVerification"));
        assertFalse(host.top().isFinishing());
    }
}
