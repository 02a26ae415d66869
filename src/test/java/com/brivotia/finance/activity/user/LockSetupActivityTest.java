/*
 * Checks gesture setup: five confirmations that do not match reset it, and a forgotten gesture is
 * replaced after SMS.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting and resetting the gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSetupActivityTest extends WithBackend {

    @Test
    public void fiveMismatchedConfirmationsStartTheGestureOver() {
        // Without a gesture, signUp stops on the setup screen.
        signUp("13800000000");
        assertTrue(host.top() instanceof LockSetupActivity);
        host.draw(0, 1, 2, 5);
        // The first four mismatches each ask for a redraw. The fifth, below, starts setup over.
        for (int i = 1; i < 5; i++) {
            host.draw(0, 1, 2, 4);
            assertEquals("两次绘制的手势密码不一致，请重新绘制", ShadowToast.getTextOfLatestToast());
        }
        host.draw(0, 1, 2, 4);
        assertEquals("多次绘制不一致，请重新设置手势密码", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("请设置手势密码"));
        // No gesture has been saved yet, so the save request must not have been sent.
        assertFalse(backend.requests().contains("/user/setPassword"));

        // After the reset, setup begins again from the first draw.
        host.draw(0, 1, 2, 4);
        host.draw(0, 1, 2, 4);
        host.settle(1000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void forgottenGestureIsReplacedAfterAnSmsCheck() {
        signUp("13800000000", 0, 1, 2, 5);
        restartApp();
        host.click("忘记手势密码");
        assertTrue(host.texts().contains("重置手势密码"));
        host.click("获取验证码");
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("下一步");
        // The new gesture is drawn twice, once to set it and once to confirm it.
        host.draw(2, 4, 6, 7);
        host.draw(2, 4, 6, 7);
        host.settle(1000);
        assertTrue(host.top() instanceof MainActivity);

        restartApp();
        // The old gesture now fails, and only the new one opens home.
        host.draw(0, 1, 2, 5);
        assertEquals("手势密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        host.draw(2, 4, 6, 7);
        assertTrue(host.top() instanceof MainActivity);
    }
}
