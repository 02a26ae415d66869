/*
 * Submits feedback from the app's screen and opens the attributes of ticket 1001, expecting its
 * number, state, a custom field and the platform value. Without a submitted ticket, the same id
 * gives a not-found toast.
 */
package com.kf5.sdk.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The SDK's ticket attributes: those of a ticket sent from the app's feedback screen, and a ticket
 * that isn't the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAttributeActivityTest extends WithBackend {

    @Test
    public void attributesOfTheUsersTicket() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserFeedbackActivity", Collections.emptyMap());
        host.click("反馈");
        host.type("请输入至少10个字的描述", "借款申请提交后一直在审核中");
        host.click("提交");
        // 1001 is the id the backend gives the first ticket.
        host.open("OrderAttributeActivity", Collections.singletonMap("id", 1001));
        // Besides the number and the new state, the attributes include field_1003333 with the
        // value Android.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("工单编号", "1001", "状态", "新建", "field_1003333", "Android")));
    }

    @Test
    public void anotherUsersTicketIsRefused() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        // Nothing was submitted in this test, so the backend has no ticket 1001 for this user.
        host.open("OrderAttributeActivity", Collections.singletonMap("id", 1001));
        assertEquals("工单不存在", ShadowToast.getTextOfLatestToast());
    }
}
