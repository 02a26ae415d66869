/*
 * Seeds two categories of articles on the backend, opens category 3 by its id extra, and checks
 * paging, search and the detail page. Category 3 gets 31 articles numbered from 还款问题1, and two
 * pull-ups load up to the last one. The search reaches the other category's article and replaces
 * the list with its result. Opening that article shows its HTML content on the detail page.
 */
package com.kf5.sdk.helpcenter.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The SDK's help-centre category: its articles, the next page, a search, an article. On the start
 * command's screen, where a pull up starts inside the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpCenterTypeChildActivityTest extends WithBackend {

    @Test
    public void articlesNextPageSearchAndAnArticle() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        // count 31 has the backend create 31 articles, each title suffixed by its number.
        control("article", "{\"category\":3,\"title\":\"还款问题\",\"count\":31,\"content\":\"按时还款\"}");
        control("article", "{\"category\":4,\"title\":\"如何注销账户\",\"content\":\"<p>请联系客服注销</p>\"}");
        host.open("HelpCenterTypeChildActivity", Collections.singletonMap("id", 3));
        assertTrue(host.texts().contains("还款问题1"));

        host.pullUp();
        host.pullUp();
        assertTrue(host.texts().toString(), host.texts().contains("还款问题31"));

        host.click("搜索文章");
        host.type("请输入关键字", "注销");
        // The search is sent by the keyboard's enter action rather than by a button.
        host.enter();
        assertTrue(host.texts().contains("如何注销账户"));
        // The article list is replaced by the search result.
        assertFalse(host.texts().contains("还款问题31"));

        host.click("如何注销账户");
        assertTrue(host.top() instanceof HelpCenterTypeDetailsActivity);
        assertTrue(host.texts().toString().contains("请联系客服注销"));
    }
}
