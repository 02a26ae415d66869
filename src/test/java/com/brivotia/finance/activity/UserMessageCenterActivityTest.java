/*
 * Checks the message centre against messages the backend sends. It covers unread counts on the
 * activity and system tabs, one message opened and counted as read, and read state that survives a
 * restart. A visitor who opens the centre is sent to log in. Messages are added through the
 * backend's message control before the centre opens, so the first load already holds them.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.user.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The message centre: unread badges, reading one message, read state kept.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessageCenterActivityTest extends WithBackend {

    /**
     * Extra, when not empty, must begin with a comma because it is spliced in after jumpType; the
     * content wraps the title in bold markup, which the detail screen shows as plain text.
     */
    private void send(int type, String title, int jumpType, String extra) {
        control("message", "{\"phone\":\"13800000000\",\"type\":" + type + ",\"title\":\"" + title
                + "\",\"content\":\"您好，<b>" + title + "</b>已开始。\",\"jumpType\":" + jumpType + extra + "}");
    }

    private String badge(int id) {
        View view = host.top().findViewById(id);
        // A hidden badge reads as empty, which is how a tab with nothing unread shows.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void threeUnreadOpenOneThenTwoStayUnreadAfterRelaunch() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        for (String title : new String[]{"新人礼包", "周末抽奖", "还款立减"}) {
            send(2, title, 1, ",\"controlRead\":true");
        }
        host.open("UserMessageCenterActivity", Collections.emptyMap());
        // After turning the screen, the recreated centre still shows a single fragment, not one
        // stacked on another.
        host.rotate();
        assertEquals(1, shownFragments());
        assertEquals("3", badge(R.id.img_point_for_activity));

        host.click("周末抽奖");
        assertTrue(host.top() instanceof UserMessageDetailActivity);
        assertTrue(host.texts().contains("您好，周末抽奖已开始。"));
        host.back();
        // Opening one of three messages leaves two unread.
        assertEquals("2", badge(R.id.img_point_for_activity));

        restartApp();
        host.draw(0, 1, 2, 5);
        host.open("UserMessageCenterActivity", Collections.emptyMap());
        // After the restart the count is still 2, so the read state was not held only in the app's
        // memory.
        assertEquals("2", badge(R.id.img_point_for_activity));
        assertEquals(2, Collections.frequency(host.texts(), "未读"));
    }

    @Test
    public void systemMessageOpensItsPageAndTheBackendKeepsItRead() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        // Jump type 2 opens the address in jumpDescription in the app's web view; only the screen
        // opened is checked, not the page's content.
        send(1, "费率调整", 2, ",\"jumpDescription\":\"http://127.0.0.1:1/rate.html\"");
        host.open("UserMessageCenterActivity", Collections.emptyMap());
        host.click("系统消息");
        assertEquals("1", badge(R.id.img_point_for_system));

        host.click("费率调整");
        assertTrue(host.top() instanceof TSFinanceWebViewActivity);
        host.back();
        // The first back leaves the web page and the second leaves the message centre, so
        // reopening loads the list afresh.
        host.back();
        host.open("UserMessageCenterActivity", Collections.emptyMap());
        host.click("系统消息");
        assertEquals("", badge(R.id.img_point_for_system));
        assertFalse(host.texts().contains("未读"));
    }

    @Test
    public void visitorIsSentToLogIn() throws Exception {
        notFirstRun();
        host.launch();
        host.settle(4000);
        host.open("UserMessageCenterActivity", Collections.emptyMap());
        host.settle(1000);
        // Given a second for the redirect to the login screen.
        assertTrue(host.top() instanceof UserRegisterActivity);
    }
}
