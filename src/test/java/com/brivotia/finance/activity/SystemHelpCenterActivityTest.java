/*
 * Opens the help centre over the home, follows its contact page into the app's web view screen,
 * and checks that its back-to-home row returns to the home.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Help centre: its two help pages and the row back to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemHelpCenterActivityTest extends WithBackend {

    @Test
    public void helpPageThenBackHome() throws Exception {
        notFirstRun();
        host.launch();
        host.settle(4000);
        host.open("SystemHelpCenterActivity", Collections.emptyMap());
        host.click("联系我们");
        assertTrue(host.top() instanceof TSFinanceWebViewActivity);
        assertTrue(host.texts().contains("联系我们"));
        // Back leaves the web page for the help centre, where the row is.
        host.back();
        host.click("返回首页");
        assertTrue(host.top() instanceof MainActivity);
    }
}
