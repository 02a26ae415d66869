/*
 * Runs the JXL carrier flow on the carrier info screen. The service password is submitted first.
 * The same form then asks for either the SMS code sent to the number or, for a telecom number, a
 * query password, and a second submit completes the step. carrierStepIsDone checks the outcome
 * both tests share: the introduction screen on top, with the carrier icon showing success.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Carrier verification by the JXL flow: service password, then the SMS code the operator
 * sends, or the query password a China Telecom number is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneCarrierInfoActivityTest extends WithBackend {

    /**
     * Asserts on the current top activity, so it must run after the final submit has returned to
     * the introduction screen.
     */
    private void carrierStepIsDone() {
        assertTrue(host.top() instanceof UserInfoAuthIntroductionActivity);
        ImageView carrierIcon = host.top().findViewById(R.id.three);
        assertEquals(R.mipmap.icon_authentication_success,
                Shadows.shadowOf(carrierIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void passwordAndSmsCodeMarkTheCarrierStepDone() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserPhoneCarrierInfoActivity", Collections.emptyMap());
        host.type("请输入手机服务密码", "000000");
        host.click("提交认证");
        // Fields are found by hint, and the code field is only reachable after the first submit.
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("提交认证");
        carrierStepIsDone();
    }

    @Test
    public void telecomQueryPasswordMarksTheCarrierStepDone() throws Exception {
        // This number takes the query-password path rather than the SMS-code path.
        signUp("13366667777", 0, 1, 2, 5);
        host.open("UserPhoneCarrierInfoActivity", Collections.emptyMap());
        host.type("请输入手机服务密码", "667777");
        host.click("提交认证");
        host.type("请输入查询密码", "111111");
        host.click("提交认证");
        // A wrong query password shows a toast and keeps the form, so a retry can follow.
        assertEquals("查询密码错误", ShadowToast.getTextOfLatestToast());
        // Here the accepted query password is the number's first six digits, just as the service
        // password is its last six.
        host.type("请输入查询密码", "133666");
        host.click("提交认证");
        carrierStepIsDone();
    }
}
