/*
 * Checks the three-level area picker: one choice per level, then a return to the profile screen
 * with the selected areas on its intent.
 */
package com.brivotia.finance.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.user.UserOtherBaseInfoActivity;
import com.brivotia.finance.entity.AreaInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Province, city and district picker, opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAreaSelectActivityTest extends WithBackend {

    @Test
    public void threeLevelsReturnToTheProfile() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserAreaSelectActivity", Collections.emptyMap());
        // The first level lists provinces and municipalities together.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("北京市", "上海市", "广东省")));
        host.click("广东省");
        assertTrue(host.texts().contains("深圳市"));
        host.click("深圳市");
        // The third choice closes the picker without any confirm step.
        host.click("南山区");

        assertTrue(host.top() instanceof UserOtherBaseInfoActivity);
        @SuppressWarnings("unchecked")
        List<AreaInfoEntity> areas = (ArrayList<AreaInfoEntity>) host.top().getIntent().getSerializableExtra("extra_selected_erea_info_list_result");
        assertEquals(3, areas.size());
        assertEquals("广东省", areas.get(0).areaName);
        assertEquals("深圳市", areas.get(1).areaName);
        assertEquals("440305", areas.get(2).areaCode);
    }
}
