/*
 * Checks the settings screen. Logging out clears the session and lands on the login screen with
 * the visitor home beneath it. Changing the gesture needs an SMS code, and after a restart only
 * the new gesture unlocks the app.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.user.LockSetupActivity;
import com.brivotia.finance.activity.user.UserRegisterActivity;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Settings: change the gesture, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest extends WithBackend {

    @Test
    public void logoutLeavesTheVisitorHome() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("SystemSettingActivity", Collections.emptyMap());
        host.click("退出账户");
        assertTrue(host.top() instanceof UserRegisterActivity);
        assertFalse(UserSessionStore.isLoggedIn(RuntimeEnvironment.getApplication()));
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(host.top().findViewById(R.id.btn_register_or_login));
    }

    @Test
    public void changedGestureIsTheOneAskedAfterRestart() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("SystemSettingActivity", Collections.emptyMap());
        host.click("修改密码");
        assertTrue(host.texts().contains("修改手势密码"));
        // The code is issued for the signed-up phone, so it is fetched only after it was
        // requested.
        host.click("获取验证码");
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("下一步");
        assertTrue(host.top() instanceof LockSetupActivity);
        host.draw(3, 4, 5, 8);
        // The new gesture is drawn twice, to set it and to confirm it.
        host.draw(3, 4, 5, 8);
        assertEquals("手势密码修改成功", ShadowToast.getTextOfLatestToast());

        restartApp();
        host.draw(0, 1, 2, 5);
        // One wrong attempt leaves four more, so five tries are allowed in all.
        assertEquals("手势密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        host.draw(3, 4, 5, 8);
        // The new gesture unlocks straight to the home.
        assertTrue(host.top() instanceof MainActivity);
    }
}
