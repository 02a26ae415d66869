/*
 * Checks the promotion screen. It pages through the items passed in and loads links on the
 * backend's own host inside its WebView. It sends any other host's link to the system through an
 * ACTION_VIEW intent. When opened with no items, it closes straight back to the home.
 */
package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Gallery;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.entity.MainPageRecommendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Promotions opened with their items, a link to another site left to the system; without
 * items the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageRecommendActivityTest extends WithBackend {

    @Test
    public void galleryShowsEachItemAndCloses() throws Exception {
        notFirstRun();
        host.launch();
        host.settle(4000);
        ArrayList<MainPageRecommendItem> items = new ArrayList<>();
        for (String page : new String[]{"1", "2"}) {
            MainPageRecommendItem item = new MainPageRecommendItem();
            // The pages live on the backend, so they count as the app's own host.
            item.jumpUrl = backend.url() + "/recommend/" + page + ".html";
            items.add(item);
        }
        host.open("MainPageRecommendActivity", Collections.<String, Serializable>singletonMap("extra_home_page_recommend_items", items));
        Gallery gallery = host.top().findViewById(R.id.gallery_flow);
        assertEquals(2, gallery.getAdapter().getCount());
        WebView page = gallery.getSelectedView().findViewById(R.id.webview_for_recommend_content);
        // Called directly on the page's client in place of a tapped link; a link on the same host
        // loads inside the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, backend.url() + "/recommend/3.html");
        assertEquals(backend.url() + "/recommend/3.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://outside.example/win.html");
        // The outside link leaves the last loaded address unchanged.
        assertEquals(backend.url() + "/recommend/3.html", shadowOf(page).getLastLoadedUrl());
        // The intent to the system is looked for only after the host has run briefly.
        host.settle(100);
        assertEquals("https://outside.example/win.html", host.external(Intent.ACTION_VIEW).getDataString());
        host.click("关闭");
        assertTrue(host.top() instanceof MainActivity);

        host.open("MainPageRecommendActivity", Collections.<String, Serializable>emptyMap());
        // Without the item list the screen finishes at once, leaving the home on top.
        assertTrue(host.top() instanceof MainActivity);
    }
}
