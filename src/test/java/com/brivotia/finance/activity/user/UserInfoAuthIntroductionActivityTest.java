/*
 * Checks the auth centre, whose steps unlock in order: basic info, then contacts, then carrier.
 * The carrier step leads to the all-verified page and a home screen showing a limit. The ID is
 * seeded so that "免费激活额度" opens the centre directly.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Auth centre: the steps in their order, then the all-verified page and the verified home.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoAuthIntroductionActivityTest extends WithBackend {

    /**
     * Clears the location property after every test, so it never leaks into other tests.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("amap.location");
    }

    /**
     * Opens a choice row and picks one of its options.
     */
    private void pick(String row, String option) {
        host.click(row);
        host.click(option);
    }

    /**
     * Opens a text row and types into the field shown by its hint.
     */
    private void fill(String label, String hint, String text) {
        host.click(label);
        host.type(hint, text);
    }

    @Test
    public void stepsOpenInOrderAndTheLastOneVerifiesTheUser() {
        System.setProperty("amap.location", "31.2304,121.4737");
        signUp("13800000000", 0, 1, 2, 5);
        // Seeding the ID skips the ID screen.
        control("idcard", "{\"phone\":\"13800000000\",\"userName\":\"张三\",\"idCard\":\"110101199003074514\"}");
        host.click("免费激活额度");
        assertTrue(host.top() instanceof UserInfoAuthIntroductionActivity);
        host.click("联系人认证");
        // A later step opened too early shows which steps must come first.
        assertTrue(host.texts().contains("请先完成基本信息认证"));
        host.click("我知道了");
        host.click("运营商认证");
        assertTrue(host.texts().contains("请先完成基本信息认证和联系人认证"));
        host.click("我知道了");

        host.click("基本信息认证");
        pick("学历", "本科");
        pick("婚姻状况", "已婚有子女");
        host.click("居住地址");
        // The address is chosen from a list of places, which relies on the location set above.
        host.click("上海博物馆");
        fill("居住门牌号", "请输入居住地门牌号", "3号楼201室");
        pick("居住情况", "租房");
        fill("单位名称", "请输入单位名称", "示例科技有限公司");
        pick("单位性质", "民营企业");
        fill("单位电话", "请输入单位电话", "021-63728888");
        pick("月收入", "5000-8000元");
        pick("工作年限", "1-3年");
        host.click("单位地址");
        host.click("人民广场");
        fill("单位门牌号", "请输入单位门牌号", "18楼");
        host.click("提交");

        // Married: the close relative is the spouse.
        host.click("联系人认证");
        host.click("请选择");
        // The last text shown must be the only relationship offered for the close relative.
        assertEquals("[配偶]", host.texts().subList(host.texts().size() - 1, host.texts().size()).toString());
        host.click("配偶");
        pick("请选择", "同事");
        host.type("直系亲属的姓名", "王芳");
        host.type("直系亲属的手机号", "13900000001");
        host.type("其他联系人的姓名", "李四");
        host.type("其他联系人的手机号", "13900000002");
        host.click("提交");

        host.click("运营商认证");
        host.type("请输入手机服务密码", "000000");
        // The first submit sends the password and the second submits the SMS code.
        host.click("提交认证");
        host.type("请输入验证码", backend.smsCode("13800000000"));
        host.click("提交认证");
        assertTrue(host.top() instanceof UserAuthPassedPromptActivity);
        host.back();
        // Two backs leave the all-verified page and the auth centre, which reaches home.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("2000", ((TextView) host.top().findViewById(R.id.txt_user_loan_max_amount)).getText().toString());
    }
}
