/*
 * Signs up and reads the preferences the push registration writes, expecting the user code as
 * alias and a single tag.
 */
package com.brivotia.finance.analytics;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Push registration: the signed-up user's code and tags reach the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushHelperTest extends WithBackend {

    @Test
    public void signUpBindsTheUserCodeAndTags() {
        signUp("13800000000", 0, 1, 2, 5);
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0);
        // U10000 is the user code the backend gives the signed-up user.
        assertEquals("U10000", push.getString("alias", null));
        // For a user just signed up, the tag set holds only verify_0.
        assertEquals(Collections.singleton("verify_0"), push.getStringSet("tags", null));
    }
}
