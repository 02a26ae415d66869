/*
 * Covers login by SMS code from the visitor home. openLogin skips the first-run screens, launches
 * the app and waits out start-up before opening the login screen. The first test walks the checks
 * in order. A rejected number sends nothing, a sent code disables its button for a countdown, and
 * a short code is ignored. A wrong code is named in a toast, and the right one leads to gesture
 * setup and then home. The second test shows that while the backend reports review mode, the
 * gesture step is skipped.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up and login by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest extends WithBackend {

    private void openLogin() {
        notFirstRun();
        host.launch();
        // Four seconds of simulated time lets start-up pass before the home screen's button is
        // clicked.
        host.settle(4000);
        host.click("注册/登录");
    }

    @Test
    public void newUserSignsUpWithSmsCodeThenSetsGestureAndReachesHome() {
        openLogin();
        host.type("请输入手机号码", "12345678901");
        host.click("获取验证码");
        // The number is rejected locally, so no SMS request reaches the backend.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests().contains("/user/sendSmsCode"));

        host.type("请输入手机号码", "13800000000");
        host.click("获取验证码");
        TextView codeButton = host.top().findViewById(R.id.txt_get_verified_code);
        // While the countdown runs, the button is disabled and shows seconds, such as 59s.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().matches("\\d+s"));
        // Until the code has six characters, 下一步 does nothing.
        host.type("请输入验证码", "123");
        host.click("下一步");
        assertFalse(backend.requests().contains("/user/login"));

        String code = backend.smsCode("13800000000");
        // Picks whichever of two codes differs from the real one, so the wrong-code path is always
        // taken.
        host.type("请输入验证码", code.equals("000000") ? "111111" : "000000");
        host.click("下一步");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UserRegisterActivity);

        // A minute of simulated time ends the countdown, and the button's label returns.
        host.settle(60000);
        assertTrue(host.texts().contains("获取验证码"));

        // The real code still works after the countdown and after a failed try.
        host.type("请输入验证码", code);
        host.click("下一步");
        assertTrue(host.top() instanceof LockSetupActivity);
        // The pattern is drawn twice, once to set it and once to confirm it; it is the same
        // pattern the other tests pass to signUp.
        host.draw(0, 1, 2, 5);
        host.draw(0, 1, 2, 5);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        host.settle(1000);
        assertTrue(host.top() instanceof MainActivity);
        // A new user has none of the three verification steps done.
        assertEquals("认证 0/3", ((TextView) host.top().findViewById(R.id.btn_authorized_step)).getText().toString());
    }

    @Test
    public void loginWhileAppIsInReviewSkipsTheGesture() {
        // With review mode on, login goes straight to home without a gesture, and the session is
        // stored as logged in.
        backend.setInReview(1);
        openLogin();
        host.type("请输入手机号码", "13800000000");
        host.click("获取验证码");
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("下一步");
        host.settle(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(UserSessionStore.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
