/*
 * Checks the gesture lock shown after a restart: the too-short rule, the countdown of remaining
 * tries, lockout after five failures, and switching accounts by SMS. signUp stores the gesture
 * 0,1,2,5, which these tests draw as the right one.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Gesture unlock, and the switch of account from the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockCheckActivityTest extends WithBackend {

    @Test
    public void gestureIsAskedAfterRestartAndOnlyTheRightOneOpensHome() {
        signUp("13800000000", 0, 1, 2, 5);
        // After a restart a signed-in user lands on the lock screen, which greets them by phone
        // number.
        restartApp();
        assertTrue(host.top() instanceof LockCheckActivity);
        assertTrue(host.texts().contains("13800000000，请绘制手势密码"));

        // Fewer than four points is rejected before any comparison and does not use up a try.
        host.draw(0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        host.draw(0, 1, 2, 4);
        // One wrong gesture leaves 4 tries, so five tries are allowed in all.
        assertEquals("手势密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        host.draw(0, 1, 2, 5);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void fiveWrongGesturesCloseTheLockScreen() {
        signUp("13800000000", 0, 1, 2, 5);
        restartApp();
        // Five wrong gestures close the lock screen, so no activity is left on top.
        for (int i = 0; i < 5; i++) {
            host.draw(8, 7, 6, 3);
        }
        assertEquals("手势密码错误次数过多，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(host.top());
    }

    @Test
    public void switchingAccountLogsInEachUserWithTheirOwnGesture() {
        signUp("13800000000", 0, 1, 2, 5);
        restartApp();
        // An unknown number goes through SMS and then setup, where the new gesture is drawn twice.
        host.click("切换账号");
        host.type("请输入手机号码", "13900000000");
        host.click("获取验证码");
        host.type("请输入验证码", backend.smsCode("13900000000"));
        host.click("下一步");
        host.draw(6, 7, 8, 5);
        host.draw(6, 7, 8, 5);
        restartApp();
        assertTrue(host.texts().contains("13900000000，请绘制手势密码"));

        // The first user has a gesture: after the SMS code the lock screen asks for it.
        host.click("切换账号");
        host.type("请输入手机号码", "13800000000");
        host.click("获取验证码");
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("下一步");
        assertTrue(host.top() instanceof LockCheckActivity);
        host.draw(6, 7, 8, 5);
        // The count of tries starts again at 4 for the account being checked.
        assertEquals("手势密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        host.draw(0, 1, 2, 5);
        assertTrue(host.top() instanceof MainActivity);
        restartApp();
        // The last account to unlock becomes the one greeted after the next restart.
        assertTrue(host.texts().contains("13800000000，请绘制手势密码"));
    }
}
