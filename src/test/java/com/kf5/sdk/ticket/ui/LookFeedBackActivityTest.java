/*
 * Creates a ticket from the SDK's list, then has the backend add a staff reply or close the
 * ticket. mark reads the update marker of the first list item on screen. The marker is hidden
 * after creation, shown once a reply arrives and the list is refreshed, and hidden again after the
 * ticket is opened. A reply sent from the detail shows up there, and the app's own feedback screen
 * lists the same ticket. A closed ticket refuses a reply and marks it failed. A visitor gets a
 * not-logged-in toast.
 */
package com.kf5.sdk.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The SDK's ticket list: a ticket created there, the staff's reply marked, the detail and a reply,
 * the same ticket in the app's own list; then a visitor and a closed ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class LookFeedBackActivityTest extends WithBackend {

    /**
     * findViewById returns the first matching view, so this is the first item's marker.
     */
    private int mark() {
        return host.top().findViewById(R.id.kf5_look_feed_back_listitem_update).getVisibility();
    }

    private void createTicket() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("LookFeedBackActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("暂无反馈"));
        host.click("反馈问题");
        host.type("请描述您遇到的问题", "提现一直没有到账怎么办");
        host.click("提交");
    }

    @Test
    public void createdTicketIsRepliedMarkedAnsweredAndInTheAppsList() throws Exception {
        createTicket();
        assertTrue(host.top() instanceof LookFeedBackActivity);
        assertEquals(View.INVISIBLE, mark());
        // Adds a staff reply to the user's ticket.
        control("ticket", "{\"phone\":\"13800000000\",\"content\":\"您好，已为您加急处理。\"}");
        // The pull refreshes the list so the marker can change.
        host.pull();
        assertEquals(View.VISIBLE, mark());

        host.click("提现一直没有到账怎么办");
        assertTrue(host.texts().contains("您好，已为您加急处理。"));
        host.type("请输入回复内容", "谢谢");
        host.click("发送");
        assertTrue(host.texts().contains("谢谢"));
        host.back();
        // Opening the ticket clears its marker.
        assertEquals(View.INVISIBLE, mark());

        host.back();
        host.open("UserFeedbackActivity", Collections.emptyMap());
        assertTrue(host.texts().contains("提现一直没有到账怎么办"));
    }

    @Test
    public void replyToAClosedTicketFails() throws Exception {
        createTicket();
        // Status 4 closes the ticket.
        control("ticket", "{\"phone\":\"13800000000\",\"status\":4}");
        host.click("提现一直没有到账怎么办");
        host.type("请输入回复内容", "还没到账");
        host.click("发送");
        assertEquals("该工单已关闭", ShadowToast.getTextOfLatestToast());
        ListView comments = host.top().findViewById(R.id.kf5_feed_back_detail_list_view);
        // The last child of the list is the reply just sent, which carries the failed icon.
        View sent = comments.getChildAt(comments.getChildCount() - 1);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.kf5_feed_back_detail_failed_image).getVisibility());
    }

    @Test
    public void visitorHasNoHelpdeskUser() throws Exception {
        notFirstRun();
        host.launch();
        host.settle(4000);
        host.open("LookFeedBackActivity", Collections.emptyMap());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }
}
