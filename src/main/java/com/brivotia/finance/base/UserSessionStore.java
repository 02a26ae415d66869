/*
 * Holds the signed-in session as static accessors over the one SharedPreferences file named by
 * PREFS. A few flags and the latest location are kept only in memory, for the life of the process.
 * Most accessors reach the file through the Application instance, so TSFinanceApplication.onCreate
 * must run first; methods that take a Context write to the same file. buildRequestHeaders reads
 * the stored tokens, user code and risk token for every request, and clearUserSession wipes the
 * account keys on logout. Verification progress is an int bit set tested with hasFlag and
 * checkVerifyFlags.
 */
package com.brivotia.finance.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.brivotia.android.lib.cache.PrefsHelper;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.alibaba.fastjson.TypeReference;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.kfclient.callback.JsonResponseCallback;
import com.brivotia.finance.httpclient.kfclient.entity.HttpResult;
import com.lorrevik.risk.df.android.BqsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;


/**
 * 用户会话：登录状态、用户信息保存在SharedPreferences中，并生成请求头
 */
public final class UserSessionStore {

    /**
     * Content type for JSON request bodies, with UTF-8 charset.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every key below lives in this one preferences file; renaming the file or a key loses the
     * values stored under the old name.
     */
    private static final String PREFS = "tsfinance_session";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_TOKEN_BACKUP = "login_token_backup";
    private static final String KEY_USER_CODE = "user_code";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_TEMPORARY_PHONE = "temporary_phone";
    private static final String KEY_USER_NAME = "user_name_in_id_card";
    private static final String KEY_SET_PASSWORD = "user_set_password";
    private static final String KEY_JPUSH_TAGS = "jpush_tags";
    private static final String KEY_VERIFY_STATUS = "verify_status";
    private static final String KEY_MARRIAGE_STATUS = "marriage_status";
    private static final String KEY_BQS_TOKEN = "bqs_token_key";
    private static final String KEY_QUICK_CODE = "extreme_credit_code";
    private static final String KEY_KF5_USER_TOKEN = "kf5_user_token";
    private static final String KEY_AUTHORIZED_STEP_COUNT = "authorized_step_count";
    private static final String KEY_ID_CARD_VERIFIED = "id_card_verified";
    private static final String KEY_LOAN_LIMIT = "loan_limit";
    private static final String KEY_BASIC_INFO_AUTH = "basic_info_auth_status";
    private static final String KEY_RELATIONS_AUTH = "relations_auth_status";
    private static final String KEY_CARRIER_AUTH = "carrier_auth_status";
    private static final String KEY_BUSINESS_AUTH = "business_auth_status";
    private static final String KEY_NEW_BUSINESS_AUTH = "new_business_auth_status";
    private static final String KEY_BUSINESS_AUTH_VALUE = "business_auth_value";
    private static final String KEY_ZMF_AUTH = "zmf_auth_status";
    private static final String KEY_ZMF_AUTH_VALUE = "zmf_auth_value";
    private static final String KEY_NEW_LOAN_STATUS = "new_loan_status";
    private static final String KEY_ALL_VERIFICATION_COMPLETED = "all_verification_completed";

    /**
     * 认证的条目总数
     */
    private static final int DEFAULT_AUTHORIZED_STEP_COUNT = 3;

    /**
     * 同盾风控是否开启；还款中和逾期的首页将其关闭
     */
    public static boolean tongdunEnabled = true;

    /**
     * Both flags live only in memory, so they are false again whenever the process starts.
     */
    private static boolean homePageInfoDirty = false;
    private static boolean upgradeActShowing = false;

    /**
     * Returns null if called before TSFinanceApplication.onCreate sets the instance.
     */
    private static Context context() {
        return TSFinanceApplication.getInstance();
    }

    private static String getString(String key) {
        return PrefsHelper.getString(context(), PREFS, key);
    }

    private static void putString(String key, String value) {
        PrefsHelper.putString(context(), PREFS, key, value);
    }

    /**
     * 请求头
     *
     * @param cacheMode 2 使用手机验证后的备用token，其余使用登录token
     */
    public static Map<String, String> buildRequestHeaders(int cacheMode) {
        Map<String, String> headers = new HashMap<>();
        // cacheMode 2 sends the backup token under the same header name; any other value,
        // including 0, sends the login token.
        headers.put("token", getString(cacheMode == 2 ? KEY_LOGIN_TOKEN_BACKUP : KEY_LOGIN_TOKEN));
        headers.put("userCode", getUserCode());
        headers.put("version", getAppVersionName());
        headers.put("platform", "android");
        // String.valueOf turns a missing ANDROID_ID into the text "null" rather than leaving the
        // header out.
        headers.put("deviceId", String.valueOf(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID)));
        headers.put("bqsToken", getString(KEY_BQS_TOKEN));
        return headers;
    }

    public static Map<String, String> buildErrorResult(int code, String msg) {
        Map<String, String> result = new HashMap<>();
        result.put("errorCode", String.valueOf(code));
        // A null message becomes an empty string so the map holds no null values; the code is
        // stored as decimal text, so 500 becomes "500".
        result.put("errorMessage", msg == null ? "" : msg);
        return result;
    }

    /**
     * 风控SDK的参数，取自应用配置
     */
    public static BqsParams getBqsParams() {
        BqsParams params = new BqsParams();
        // A new BqsParams is built on every call, with both values read from string resources.
        params.setPartnerId(context().getString(R.string.bqs_partner_id));
        params.setVerifyKey(context().getString(R.string.bqs_verify_key));
        return params;
    }

    public static void setBqsTokenKey(String tokenKey) {
        putString(KEY_BQS_TOKEN, tokenKey);
    }

    public static String getAppVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version header instead of an exception.
            return "";
        }
    }

    public static boolean isFirstLogin(Context context) {
        // Defaults to true when never written, so a fresh install counts as a first login.
        return PrefsHelper.getBooleanOr(context, PREFS, KEY_FIRST_LOGIN, true);
    }

    public static void setFirstLoginStatus(Context context, boolean firstLogin) {
        PrefsHelper.putBoolean(context, PREFS, KEY_FIRST_LOGIN, firstLogin);
    }

    public static boolean isLoggedIn(Context context) {
        return PrefsHelper.getBoolean(context, PREFS, KEY_LOGGED_IN);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        PrefsHelper.putBoolean(context, PREFS, KEY_LOGGED_IN, loggedIn);
    }

    public static void setLoginToken(Context context, String token) {
        PrefsHelper.putString(context, PREFS, KEY_LOGIN_TOKEN, token);
    }

    public static void setLoginTokenBackup(Context context, String token) {
        PrefsHelper.putString(context, PREFS, KEY_LOGIN_TOKEN_BACKUP, token);
    }

    public static String getUserCode() {
        return getString(KEY_USER_CODE);
    }

    public static void setUserCode(String userCode) {
        putString(KEY_USER_CODE, userCode);
    }

    public static String getUserPhone() {
        return getString(KEY_USER_PHONE);
    }

    public static void setUserPhone(String phone) {
        putString(KEY_USER_PHONE, phone);
    }

    /**
     * @return 中间四位隐藏的手机号，如138****0000
     */
    public static String getDisplayPhone() {
        String phone = getUserPhone();
        // Only an 11-character number is masked: 13812345678 becomes 138****5678, keeping the
        // first three and last four characters; any other length is returned unchanged.
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    public static String getTemporaryUserPhone() {
        return getString(KEY_TEMPORARY_PHONE);
    }

    /**
     * @return 手势密码所属账号的手机号：短信登录（注册类型0）刚用的手机号，没有时为保存的手机号
     */
    public static String getGesturePasswordPhone(int registerType) {
        String temporaryPhone = getTemporaryUserPhone();
        // Register type 0 prefers the temporary phone when it is non-empty; every other type, or
        // an empty temporary phone, falls back to the saved user phone.
        return registerType == 0 && StringUtils.isNotEmpty(temporaryPhone) ? temporaryPhone : getUserPhone();
    }

    public static void setTemporaryUserPhone(String phone) {
        putString(KEY_TEMPORARY_PHONE, phone);
    }

    public static String getUserNameInIdCard(Context context) {
        return PrefsHelper.getString(context, PREFS, KEY_USER_NAME);
    }

    public static void setUserNameInIdCard(Context context, String userName) {
        PrefsHelper.putString(context, PREFS, KEY_USER_NAME, userName);
    }

    /**
     * 手势密码保存在服务端，本地只记录用户是否设置过
     *
     * @return 用户从未设置手势密码时为null
     */
    public static String getUserLockKey() {
        // Only a stored 0 returns null; any other status gives a non-null value, so only the null
        // check carries meaning.
        return PrefsHelper.getInt(context(), PREFS, KEY_SET_PASSWORD) == 0 ? null : "";
    }

    public static void setUserSetPasswordStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_SET_PASSWORD, status);
    }

    public static List<String> getJPushTags() {
        String tags = getString(KEY_JPUSH_TAGS);
        // An empty or missing value gives an empty mutable list, and split drops trailing empty
        // pieces, so "a,b," reads back as a and b.
        return StringUtils.isEmpty(tags) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(tags.split(",")));
    }

    public static void setJPushTags(List<String> tags) {
        // Tags are joined with commas and no trailing separator, so [a, b] is stored as "a,b"; a
        // tag that itself contains a comma reads back as two tags.
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append(builder.length() > 0 ? "," : "").append(tag);
        }
        putString(KEY_JPUSH_TAGS, builder.toString());
    }

    public static int getCurrentVerifyStatus() {
        return PrefsHelper.getInt(context(), PREFS, KEY_VERIFY_STATUS);
    }

    public static void setCurrentVerifyStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_VERIFY_STATUS, status);
    }

    /**
     * @return status中是否有flags的全部标记位
     */
    public static boolean hasFlag(int status, int flags) {
        // Requires every bit of flags: status 6 with flags 4 is true, status 6 with flags 8 is
        // false, and flags 0 is always true.
        return (status & flags) == flags;
    }

    /**
     * 认证项按顺序进行：基本信息(2)、联系人(4)、运营商(8)，前面的都完成后才能进行这一项
     *
     * @return status是否已完成verifyFlag之前的各项
     */
    public static boolean checkVerifyFlags(int verifyFlag, int status) {
        // Subtracting one sets every lower bit and the mask clears the lowest bit. For verifyFlag
        // 8, (8-1)&~1 is 6, requiring 2 and 4; for 4 it is 2; for 2 it is 0, so the first step
        // always passes. This works only when verifyFlag is a single power of two.
        return hasFlag(status, (verifyFlag - 1) & ~1);
    }

    /**
     * @return 基本信息、联系人、运营商三项是否都已认证
     */
    public static boolean isAllVerified() {
        // 0x0E is 2 | 4 | 8, the three step bits; the lowest bit is ignored.
        return hasFlag(getCurrentVerifyStatus(), 0x0E);
    }

    public static boolean isAllVerificationCompleted() {
        return PrefsHelper.getBoolean(context(), PREFS, KEY_ALL_VERIFICATION_COMPLETED);
    }

    /**
     * 标记已经显示过全部认证完成的页面
     */
    public static void completedAllVerification(boolean completed) {
        PrefsHelper.putBoolean(context(), PREFS, KEY_ALL_VERIFICATION_COMPLETED, completed);
    }

    public static int getAuthorizedStepCount() {
        // Falls back to DEFAULT_AUTHORIZED_STEP_COUNT when nothing has been stored.
        return PrefsHelper.getIntOr(context(), PREFS, KEY_AUTHORIZED_STEP_COUNT, DEFAULT_AUTHORIZED_STEP_COUNT);
    }

    public static void setUserAuthorziedStepCount(int count) {
        PrefsHelper.putInt(context(), PREFS, KEY_AUTHORIZED_STEP_COUNT, count);
    }

    public static boolean isIdentityCardVerified() {
        return PrefsHelper.getBoolean(context(), PREFS, KEY_ID_CARD_VERIFIED);
    }

    public static void setIdentityCardVerificationTag(boolean verified) {
        PrefsHelper.putBoolean(context(), PREFS, KEY_ID_CARD_VERIFIED, verified);
    }

    public static void setCurrentUserLoanLimitValue(float limit) {
        PrefsHelper.putFloat(context(), PREFS, KEY_LOAN_LIMIT, limit);
    }

    public static void setUserBasicInfoAuthStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_BASIC_INFO_AUTH, status);
    }

    public static void setUserRelationsAuthStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_RELATIONS_AUTH, status);
    }

    public static void setUserCarrierAuthStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_CARRIER_AUTH, status);
    }

    public static void setElectronicBussinessAuthStatus(boolean passed) {
        PrefsHelper.putBoolean(context(), PREFS, KEY_BUSINESS_AUTH, passed);
    }

    public static void setNewElectronicBussinessAuthStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_NEW_BUSINESS_AUTH, status);
    }

    public static void setElectronicBussinessAuthValue(float value) {
        PrefsHelper.putFloat(context(), PREFS, KEY_BUSINESS_AUTH_VALUE, value);
    }

    public static void setZMFAuthStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_ZMF_AUTH, status);
    }

    public static void setZMFAuthValue(float value) {
        PrefsHelper.putFloat(context(), PREFS, KEY_ZMF_AUTH_VALUE, value);
    }

    /**
     * @return 婚姻状况的编码，没有时为空字符串
     */
    public static String getMarriageStatus() {
        // Read by the relations screen when it submits contacts; cleared on logout.
        return getString(KEY_MARRIAGE_STATUS);
    }

    /**
     * @return 最近一次首页信息中的综合借贷状态
     */
    public static int getNewLoanStatus() {
        return PrefsHelper.getInt(context(), PREFS, KEY_NEW_LOAN_STATUS);
    }

    public static void setNewLoanStatus(int status) {
        PrefsHelper.putInt(context(), PREFS, KEY_NEW_LOAN_STATUS, status);
    }

    public static void setExtremeCreditCode(String quickCode) {
        putString(KEY_QUICK_CODE, quickCode);
    }

    /**
     * 标记首页信息需要重新获取
     */
    public static void refreshHomePageInfo(boolean refresh) {
        // Only sets the in-memory flag; reloading is left to whoever reads isHomePageInfoDirty.
        homePageInfoDirty = refresh;
    }

    public static boolean isHomePageInfoDirty() {
        return homePageInfoDirty;
    }

    public static void setUpgradeActTag(boolean showing) {
        upgradeActShowing = showing;
    }

    public static boolean isUpgradeActShowing() {
        return upgradeActShowing;
    }

    /**
     * 退出登录或切换账号：清除登录和用户信息。保留首次启动标记，以及最近一次短信登录的手机号和
     * 它是否设置过手势密码（每次短信登录都会重新写入）
     */
    public static void clearUserSession() {
        // Only listed keys are cleared, and each is written as null through putString. Besides
        // what the comment above keeps, KEY_BQS_TOKEN and KEY_QUICK_CODE also survive because they
        // are not listed.
        String[] keys = {KEY_LOGGED_IN, KEY_LOGIN_TOKEN, KEY_LOGIN_TOKEN_BACKUP, KEY_USER_CODE, KEY_USER_PHONE,
                KEY_USER_NAME, KEY_JPUSH_TAGS, KEY_VERIFY_STATUS, KEY_MARRIAGE_STATUS, KEY_KF5_USER_TOKEN,
                KEY_AUTHORIZED_STEP_COUNT, KEY_ID_CARD_VERIFIED, KEY_LOAN_LIMIT, KEY_BASIC_INFO_AUTH,
                KEY_RELATIONS_AUTH, KEY_CARRIER_AUTH, KEY_BUSINESS_AUTH, KEY_NEW_BUSINESS_AUTH,
                KEY_BUSINESS_AUTH_VALUE, KEY_ZMF_AUTH, KEY_ZMF_AUTH_VALUE, KEY_NEW_LOAN_STATUS,
                KEY_ALL_VERIFICATION_COMPLETED};
        for (String key : keys) {
            putString(key, null);
        }
        // Marks home page info stale so it is fetched again for whichever account signs in next.
        homePageInfoDirty = true;
    }

    /**
     * 为登录用户创建客服系统账号，保存返回的用户token
     */
    public static void kf5CreateUser(Handler handler) {
        // The request is started on the given handler's thread rather than on the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", getUserPhone());
                params.put("userCode", getUserCode());
                ApiClient.getInstance().post("https://helpdesk.example/sdkmobilev2/users/create", params, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    protected TypeReference<?> getTypeReference() {
                        return new TypeReference<HttpResult<com.alibaba.fastjson.JSONObject>>() {
                        };
                    }

                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                        // Only a non-null result updates the stored token; a response without
                        // userToken stores null.
                        if (result != null) {
                            putString(KEY_KF5_USER_TOKEN, result.getString("userToken"));
                        }
                    }

                    // Failures are ignored, leaving any earlier kf5 token in place, and nothing
                    // here retries.
                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 客服系统账号的token，未创建时为空串
     */
    public static String getKf5UserToken() {
        return getString(KEY_KF5_USER_TOKEN);
    }

    /**
     * 高德定位最近一次成功的结果，只在进程内保存
     */
    private static AMapLocation currentLocation = null;

    public static int getBasicInfoAuthStatus() {
        return PrefsHelper.getInt(context(), PREFS, KEY_BASIC_INFO_AUTH);
    }

    public static void setCurrentMarriageStatus(String marriageCode) {
        putString(KEY_MARRIAGE_STATUS, marriageCode);
    }

    /**
     * 保存定位成功的结果（应用中LocationHelper的回调）
     */
    public static void setCurrentLocation(AMapLocation location) {
        currentLocation = location;
    }

    /**
     * @return 本次启动后最近一次定位成功的结果，还没有时为null
     */
    public static AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    public static boolean isGaodeLocationSuccess() {
        // Becomes true with the first saved fix; the application's listener saves only non-null
        // locations with error code 0.
        return currentLocation != null;
    }

    public static double getCurrentLatitude() {
        // Without a fix both coordinates read as 0, which is also a real coordinate, so use
        // isGaodeLocationSuccess to tell the cases apart.
        return currentLocation == null ? 0 : currentLocation.getLatitude();
    }

    public static double getCurrentLongitude() {
        return currentLocation == null ? 0 : currentLocation.getLongitude();
    }

    /**
     * @return 定位所在的城市，没有时为空字符串
     */
    public static String getCurrentCityName() {
        // Empty string without a fix; otherwise the city text comes straight from the location
        // object.
        return currentLocation == null ? "" : currentLocation.getCity();
    }

    /**
     * 本次启动后是否已经提示过支付宝还款需要备注还款人姓名和注册手机号
     */
    public static boolean alipayTipShown = false;
}
