/*
 * Taps submit on the relations screen after each added value, so each toast shows which check
 * fails first. The checks run as relation, then name, then the contact's number, then the two
 * contacts' numbers against each other. No save request is sent while any check fails.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivotia.finance.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The relations step's checks, in their order, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRelationsInfoActivityTest extends WithBackend {

    @Test
    public void eachMissingOrRepeatedValueIsNamed() throws Exception {
        signUp("13800000000", 0, 1, 2, 5);
        host.open("UserRelationsInfoActivity", Collections.emptyMap());
        host.click("提交");
        assertEquals("请选择与联系人的关系", ShadowToast.getTextOfLatestToast());
        host.click("请选择");
        host.click("父母");
        host.click("提交");
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        host.type("直系亲属的姓名", "张大山");
        // 13800000000 is the signed-up user's own number, and it is refused as a contact's number.
        host.type("直系亲属的手机号", "13800000000");
        host.click("提交");
        assertEquals("请输入联系人正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Replacing it with another number passes that check.
        host.type("直系亲属的手机号", "13900000001");
        host.click("请选择");
        host.click("朋友");
        host.type("其他联系人的姓名", "李四");
        // The second contact reuses the first contact's number to reach the last check.
        host.type("其他联系人的手机号", "13900000001");
        host.click("提交");
        assertEquals("两位联系人的手机号码不能相同", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests().contains("/user/saveUserRelations"));
    }
}
