package com.brivotia.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * B9 promotions opened with their items; without items the screen closes.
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
            item.jumpUrl = backend.url() + "/recommend/" + page + ".html";
            items.add(item);
        }
        host.open("MainPageRecommendActivity", Collections.<String, Serializable>singletonMap("extra_home_page_recommend_items", items));
        assertEquals(2, ((Gallery) host.top().findViewById(R.id.gallery_flow)).getAdapter().getCount());
        host.click("关闭");
        assertTrue(host.top() instanceof MainActivity);

        host.open("MainPageRecommendActivity", Collections.<String, Serializable>emptyMap());
        assertTrue(host.top() instanceof MainActivity);
    }
}
