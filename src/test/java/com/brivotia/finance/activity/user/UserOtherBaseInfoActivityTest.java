/*
 * Drives the profile screen through a Robolectric host against the test backend, then checks what
 * the backend returns for the user. Each test signs up, has the backend mark the ID card step
 * done, and opens the screen. A position can be supplied through the amap.location system
 * property. The @After method clears that property and the session's location, so no position
 * leaks into the next test. Addresses come either from the map picker, which needs a fix, or from
 * a keyword search, which works without one. savedProfile reads the stored record back over HTTP.
 */
package com.brivotia.finance.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivotia.finance.WithBackend;
import com.brivotia.finance.base.UserSessionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Profile, with its addresses picked on the map and by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOtherBaseInfoActivityTest extends WithBackend {

    private static final String PHONE = "13800000000";

    /**
     * Runs after every test, including failed ones, because both the system property and the
     * location held by UserSessionStore outlive a single test.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("amap.location");
        UserSessionStore.setCurrentLocation(null);
    }

    /** Signed up, the ID card step done (by the backend), at this position; the profile shows. */
    private void openProfile(String location) throws Exception {
        // A null location leaves the property unset, which is how the no-fix tests get a screen
        // with no position.
        if (location != null) {
            System.setProperty("amap.location", location);
        }
        signUp(PHONE, 0, 1, 2, 5);
        // The backend writes the ID card data directly, so the profile opens with the card number
        // already filled, as the first test asserts.
        control("idcard", "{\"phone\":\"" + PHONE + "\",\"userName\":\"张三\",\"idCard\":\"310101199003071230\"}");
        host.open("UserOtherBaseInfoActivity", Collections.emptyMap());
    }

    /** Scrolls to the row by its label, then types into its field. */
    private void fill(String label, String hint, String text) {
        // The click comes first so the row is on screen before typing into the field, which is
        // found by its hint.
        host.click(label);
        host.type(hint, text);
    }

    private void pick(String row, String option) {
        host.click(row);
        host.click(option);
    }

    @Test
    public void profileSavedWithPlacesFromTheMapAndASearch() throws Exception {
        openProfile("31.2304,121.4737");
        assertTrue(host.texts().contains("310101199003071230"));
        // Each choice opens a list and taps the option by its visible text, so an option's label
        // must match exactly.
        pick("学历", "本科");
        pick("婚姻状况", "未婚");
        host.click("居住地址");
        // With a fix, the address row opens the map picker rather than the location-settings
        // dialog.
        assertTrue(host.top() instanceof com.brivotia.finance.activity.other.UserLocationSelectActivity);
        // This name is asserted not to be offered, so a change that lists it in the picker fails
        // here.
        assertFalse(host.texts().contains("东方明珠"));
        host.click("上海博物馆");
        fill("居住门牌号", "请输入居住地门牌号", "3号楼201室");
        pick("居住情况", "租房");
        fill("单位名称", "请输入单位名称", "示例科技有限公司");
        pick("单位性质", "民营企业");
        fill("单位电话", "请输入单位电话", "021-63728888");
        pick("月收入", "5000-8000元");
        pick("工作年限", "1-3年");
        host.click("单位地址");
        host.click("搜索写字楼、小区、学校等");
        host.type("请输入关键字", "广场");
        host.click("搜索");
        // Likewise, the keyword results must not include this entry.
        assertFalse(host.texts().contains("天安门广场"));
        host.click("来福士广场");
        fill("单位门牌号", "请输入单位门牌号", "18楼");
        host.click("提交");

        // A successful save returns to the introduction screen of the verification steps.
        assertTrue(host.top() instanceof UserInfoAuthIntroductionActivity);
        JSONObject profile = savedProfile();
        assertEquals("上海博物馆", profile.getString("residenceAddressName"));
        assertEquals("来福士广场", profile.getString("jobCompanyAddressName"));
        // 31.2341 is the latitude of the picked search result, not the device fix of 31.2304, so
        // the saved work coordinates follow the chosen place.
        assertEquals(31.2341, profile.getDoubleValue("jobCompanyLatitude"), 1e-6);
        // 本科 is stored as the code EDUBachelor, not as its label.
        assertEquals("EDUBachelor", profile.getString("degree"));
        // Marriage status is checked in the session store, which the save also updates.
        assertEquals("MLUnmarried", UserSessionStore.getMarriageStatus());
    }

    @Test
    public void anEmptyChoiceIsNamedAndNothingIsSent() throws Exception {
        openProfile(null);
        pick("学历", "本科");
        host.click("提交");
        // Choices are validated in order, and the first empty one after 学历, here marriage status,
        // is named in a toast.
        assertEquals("请选择婚姻状况", ShadowToast.getTextOfLatestToast());
        // Validation stops the save locally, so the backend never sees the save request.
        assertFalse(backend.requests().contains("/user/saveUserBaseInfo"));
    }

    @Test
    public void withoutALocationFixTheAddressLeadsToLocationSettings() throws Exception {
        openProfile(null);
        host.click("居住地址");
        // Without a fix, the address row shows a dialog instead of the picker.
        assertTrue(host.texts().contains("定位服务未开启"));
        host.click("设置");
        // The 设置 button launches the system's location source settings intent.
        assertNotNull(host.external(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        // The search screen is opened directly to show that keyword search still returns results
        // with no fix.
        host.open("LocationSearchResultActivity", Collections.emptyMap());
        host.type("请输入关键字", "广场");
        host.click("搜索");
        assertTrue(host.texts().contains("来福士广场"));
    }

    @Test
    public void aCancelledPermissionRequestOpensNoPicker() throws Exception {
        openProfile(null);
        // Delivers request code 600 with empty permission and result arrays, the shape of a
        // cancelled request; the profile screen must stay on top.
        host.top().onRequestPermissionsResult(600, new String[0], new int[0]);
        // Lets any posted work run before the top activity is checked.
        host.settle(500);
        assertTrue(host.top() instanceof UserOtherBaseInfoActivity);
    }

    /** What the backend keeps of the user's profile. */
    private JSONObject savedProfile() throws Exception {
        // Posts an empty JSON object with the current session's headers, so the read is made as
        // the signed-up user.
        Request request = new Request.Builder().url(backend.url() + "/user/getUserBaseInfo")
                .headers(Headers.of(UserSessionStore.buildRequestHeaders(0)))
                .post(RequestBody.create(UserSessionStore.JSON_MEDIA_TYPE, "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The profile is the data object of the response; the try block closes the response.
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }
}
