/*
 * Opens the app's web view screen through ActivityNavigator and checks how its page client routes
 * links. An address without a scheme is loaded as http. A tel: link and links to other hosts go to
 * the system through ACTION_VIEW while the page stays. A link on the same host loads in place. An
 * empty address is refused with a toast, and no screen opens.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Web page as the app opens it: the address it loads, a tel: link, a link to another site, an
 * empty address.
 */
@RunWith(RobolectricTestRunner.class)
public class TSFinanceWebViewActivityTest extends WithBackend {

    private void openPage(String url) {
        notFirstRun();
        host.launch();
        host.settle(4000);
        // Opened from the home, so an empty address can be seen to leave the home on top.
        ActivityNavigator.startWebViewActivity(host.top(), url, "联系我们");
        host.settle(500);
    }

    @Test
    public void pageLoadsTelLinkGoesToTheDialerAndOtherSitesToTheSystem() {
        openPage("static.finance.example/agreement/contractToUs.html");
        WebView webView = host.top().findViewById(R.id.webview_wifi_portal);
        assertEquals("http://static.finance.example/agreement/contractToUs.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4001234567");
        // The dialer intent is looked for only after the host has run briefly.
        host.settle(100);
        assertEquals("tel:4001234567", host.external(Intent.ACTION_VIEW).getDataString());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.example/win.html");
        host.settle(100);
        assertEquals("https://outside.example/win.html", host.external(Intent.ACTION_VIEW).getDataString());
        // The outside link did not replace the page.
        assertEquals("http://static.finance.example/agreement/contractToUs.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://static.finance.example/agreement/faq.html");
        assertEquals("http://static.finance.example/agreement/faq.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressIsRefused() {
        openPage("");
        assertEquals("链接地址错误！", ShadowToast.getTextOfLatestToast());
        // No web view screen was opened.
        assertTrue(host.top() instanceof MainActivity);
    }
}
