/*
 * Checks that the older message centre lists the user's messages with their type label and their
 * text stripped of markup. It also checks that a message added on the backend appears first after
 * a pull.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The older message centre: the user's messages, newest first, reloaded by a pull.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends WithBackend {

    @Test
    public void listsMessagesAndPullShowsANewOne() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        control("message", "{\"phone\":\"13800000000\",\"type\":1,\"title\":\"维护\",\"content\":\"今晚系统<b>维护</b>\",\"jumpType\":1}");
        host.open("MessageCenterActivity", Collections.emptyMap());
        // Indexes 2 and 4 are where the first row's type and content fall in the screen's text
        // list; each further row adds three texts, so the second row sits at 5 and 7.
        assertEquals(Arrays.asList("系统消息", "今晚系统维护"), Arrays.asList(host.texts().get(2), host.texts().get(4)));

        control("message", "{\"phone\":\"13800000000\",\"type\":2,\"title\":\"放款\",\"content\":\"您的借款已放款\",\"jumpType\":1}");
        host.pull();
        assertEquals(Arrays.asList("订单消息", "您的借款已放款", "系统消息", "今晚系统维护"),
                Arrays.asList(host.texts().get(2), host.texts().get(4), host.texts().get(5), host.texts().get(7)));
    }
}
