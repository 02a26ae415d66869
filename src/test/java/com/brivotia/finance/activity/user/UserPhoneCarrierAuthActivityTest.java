/*
 * Runs the telecom carrier flow on the carrier auth screen against the test backend. After
 * sign-up, the service password is submitted and the backend's SMS code is typed into a dialog.
 * Confirming starts status polling, which ends on the verification introduction screen with the
 * carrier step's icon showing success. A wrong password instead yields the operator's message in a
 * dialog, and the user stays on the form.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Carrier verification by the telecom flow: service password, SMS code in a dialog, status
 * polled while the operator's data are collected.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneCarrierAuthActivityTest extends WithBackend {

    @Test
    public void passwordAndSmsCodeMarkTheCarrierStepDone() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserPhoneCarrierAuthActivity", Collections.emptyMap());
        host.type("请输入手机服务密码", "000000");
        host.click("提交认证");
        // The code is the one the backend sent to this number, so the test never hard-codes it.
        host.type("短信验证码", backend.smsCode("13800000000"));
        TextView confirm = host.dialog().findViewById(R.id.DialogButtonRight);
        // Once a code is typed, the dialog's right button is expected in the app's main colour.
        assertEquals(host.top().getResources().getColor(R.color.app_main_color), confirm.getCurrentTextColor());
        host.click("确定");
        // Six seconds of simulated time lets the status polls run until collection finishes.
        host.settle(6000);
        assertTrue(host.top() instanceof UserInfoAuthIntroductionActivity);
        // The view with id three holds the carrier step's icon on the introduction screen.
        ImageView carrierIcon = host.top().findViewById(R.id.three);
        assertEquals(R.mipmap.icon_authentication_success,
                Shadows.shadowOf(carrierIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongServicePasswordIsRefusedWithTheOperatorsMessage() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserPhoneCarrierAuthActivity", Collections.emptyMap());
        // 123456 is refused here, while 000000 in the other test is accepted.
        host.type("请输入手机服务密码", "123456");
        host.click("提交认证");
        assertTrue(host.texts().contains("服务密码错误，请确认后重新输入"));
        host.click("我知道了");
        // Dismissing the message leaves the user on the auth screen to try again.
        assertTrue(host.top() instanceof UserPhoneCarrierAuthActivity);
    }
}
