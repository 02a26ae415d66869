/*
 * Makes the backend reject the session, then triggers a request by tapping 费用说明 and checks where
 * the app sends the user. An expired session goes to the gesture check. Drawing the pattern renews
 * the session and returns home, where the same tap then works. A token the backend never issued
 * goes to login.
 */
package com.brivotia.finance.network;

import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.activity.user.LockCheckActivity;
import com.brivotia.finance.activity.user.UserRegisterActivity;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Session expiry: 998 asks for the gesture again, 997 for a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseCallbackTest extends WithBackend {

    @Test
    public void expiredSessionIsRenewedByTheGesture() {
        signUp("13800000000", 0, 1, 2, 5);
        // The next request from this user gets the expiry response.
        backend.expire("13800000000");
        host.click("费用说明");
        host.settle(1000);
        assertTrue(host.top() instanceof LockCheckActivity);
        host.draw(0, 1, 2, 5);
        // Drawing the pattern renews the session through this request rather than through a new
        // login.
        assertTrue(backend.requests().contains("/user/loginWithLoseEfficacy"));
        assertTrue(host.top() instanceof MainActivity);

        host.click("费用说明");
        // The dialog appears, so the retried request succeeded with the renewed session.
        assertTrue(host.dialog() != null);
    }

    @Test
    public void unknownTokenAsksForLoginAgain() {
        signUp("13800000000", 0, 1, 2, 5);
        // The backend does not know this token, so it answers with the response asking for a new
        // login.
        UserSessionStore.setLoginToken(RuntimeEnvironment.getApplication(), "issued-by-another-server");
        host.click("费用说明");
        host.settle(1000);
        assertTrue(host.top() instanceof UserRegisterActivity);
    }
}
