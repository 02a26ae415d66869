/*
 * Verifies a gesture pattern for a returning user by posting it to a login endpoint rather than
 * comparing it on the device. initViews requires a stored lock key and otherwise closes at once.
 * Each completed pattern of four or more cells goes to verifyPassword, which sends it with the
 * phone number for registerType. On success it writes the token and profile fields into
 * UserSessionStore and opens the main screen. Failures re-enable the pattern view, and the fifth
 * failure with error number 501 closes the page. The back key is swallowed, so besides these paths
 * only the two text links lead away.
 */
package com.brivotia.finance.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.analytics.JPushHelper;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户进入APP后，输入手势密码进行验证
 */
public class LockCheckActivity extends BaseActivity implements View.OnClickListener,LockPatternView.OnPatternListener{

    private static final String TAG = LockCheckActivity.class.getSimpleName();
    
    private LockPatternView patternView;//手势密码

    private TextView changeAccountText = null;
    private TextView forgetPasswordText = null;
    private TextView welcomeText = null;

    /**
     * Read from the intent with default 0. It picks the phone number shown and sent. The value 3
     * switches to the other login URL and skips the account-switch check on success.
     */
    private int registerType = 0;//注册的类型
    /**
     * Counts only failures with error number 501. It is reset to 0 in initViews, and reaching 5
     * closes the page.
     */
    private int failCount = 0;//错误的次数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_check;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
       registerType = getIntent().getIntExtra("extra_register_type",0);
    }

    @Override
    protected void initViews()  {
        // A null key means no gesture was ever stored. The page finishes right away and none of
        // the views below are bound, so no listener is attached.
        String patternString = UserSessionStore.getUserLockKey();
        if(patternString == null) {
            ToastUtils.showToast(LockCheckActivity.this, "从来没有设置手势密码");
            finish();
        }else{
            savedPattern = LockPatternView.stringToPattern(patternString);
            patternView = findViewCompat(R.id.lock_pattern);
            patternView.setOnPatternListener(this);

            changeAccountText = findViewCompat(R.id.txt_change_account);
            changeAccountText.setOnClickListener(this);

            forgetPasswordText = findViewCompat(R.id.txt_forget_gesture_password);
            forgetPasswordText.setOnClickListener(this);

            failCount = 0;

            welcomeText = findViewCompat(R.id.txt_for_welcome_user_info);
            String phone = UserSessionStore.getGesturePasswordPhone(registerType);
            // The phone number is passed as the format argument of the prompt string.
            welcomeText.setText(getResources().getString(R.string.text_for_input_gesture_password_prompt,phone));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key without calling super, so the user cannot back out
        // of verification. Other keys take the normal path.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPatternStart() {
        Logger.debug(TAG,"onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Logger.debug(TAG,"onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Logger.debug(TAG,"onPatternCellAdded");
        Logger.verbose(TAG,LockPatternView.patternToString(pattern));
    }

    private List<LockPatternView.Cell> savedPattern;
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Logger.debug(TAG,"onPatternDetected");
        // Check if the pattern is long enough
        if (pattern.size() < 4) {
            // Patterns under four cells never reach the server. The view shows the wrong state,
            // clears, and takes input again, and the attempt does not add to failCount.
            Toast.makeText(LockCheckActivity.this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

            // Erase and restart
            patternView.clearPattern();
            patternView.enableInput();
        }else{
            // A long enough pattern is sent, and input is disabled until a response arrives.
            // onFailure re-enables it, while onSuccess leaves it off as the page moves on to the
            // main screen.
            verifyPassword(LockPatternView.patternToString(pattern));
            patternView.disableInput();
        }
    }

    /**
     * Turns the pattern string into its platform-default-charset bytes and appends each byte's
     * decimal value. For example, "ab" becomes "9798", and bytes from non-ASCII characters would
     * be negative and carry a minus sign. That string is posted as password together with phoneNo.
     */
    private void verifyPassword(String patternString){
        StringBuilder builder = new StringBuilder();
        byte[] bytes = patternString.getBytes();
        for (int i = 0; i < bytes.length; i++)
            builder.append(bytes[i]);

        // The login is for the account the welcome text names.
        final String phoneNumber = UserSessionStore.getGesturePasswordPhone(registerType);

        // Default endpoint. Only registerType 3 switches to the other URL, and the JSON body is
        // the same for both.
        String url = "https://api.loanservice.example/user/loginByHandPassword";
        try{
            if(registerType == 3){
               //走重登陆API
               url = "https://api.loanservice.example/user/loginWithLoseEfficacy";
            }
            JSONObject object = new JSONObject();
            object.put("phoneNo", phoneNumber);
            object.put("password", builder.toString());
            // The loading dialog is dismissed again in each of onSuccess, onListSuccess and
            // onFailure.
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson(url,object,new JsonResponseCallback<JSONObject>() {
                @Override
                public Class getDataClass() {
                    return JSONObject.class;
                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    dismissLoadingDialog();
                    // Logs only the key names of the response, not its values.
                    Logger.info(TAG, "返回的结果是:" + (responseObject == null ? null : responseObject.names()));
                    AnalyticsEvents.onEvent(LockCheckActivity.this, R.string.monitor_event_id_for_verify_user_password_success);
                    try{
                        // The token is stored only when present. A response without one still
                        // falls through to the profile fields and the main-screen navigation
                        // below.
                        if(responseObject != null && responseObject.has("token")) {
                            String token = responseObject.getString("token");
                            // For registerType 3 the token replaces the current one with no
                            // account comparison. Otherwise the temporary phone from the SMS login
                            // is compared with the stored user phone first.
                            if (3 != registerType) {
                                String lastPhone = UserSessionStore.getTemporaryUserPhone();
                                // With no phone logged in with by SMS the stored account stays.
                                if (StringUtils.isNotEmpty(lastPhone) && !lastPhone.equalsIgnoreCase(UserSessionStore.getUserPhone())) {
                                    //不是同一个账号，则清空之前的信息
                                    UserSessionStore.clearUserSession();
                                    // Example: stored phone A and temporary phone B means the
                                    // session is cleared, B becomes the user phone, and then B's
                                    // token is written. If the two phones are equal ignoring case,
                                    // nothing is cleared.
                                    UserSessionStore.setUserPhone(lastPhone);
                                }
                                // Token and logged-in flag are written after any clearing above,
                                // so they land in the session of the account just verified.
                                UserSessionStore.setLoginToken(LockCheckActivity.this, token);
                                UserSessionStore.setLoggedIn(LockCheckActivity.this, true);
                            } else {
                                UserSessionStore.setLoginToken(LockCheckActivity.this, token);
                                UserSessionStore.setLoggedIn(LockCheckActivity.this, true);
                            }

                        }

                        List<String> tags = new ArrayList<String>();
                        String userCode = null;
                        // When the key is missing, userCode stays null and is passed as null to
                        // bindAliasAndTags below.
                        if (responseObject.has("userCode")) {
                            userCode = responseObject.getString("userCode");
                            if (StringUtils.isNotEmpty(userCode)) {
                                UserSessionStore.setUserCode(userCode);
                            }
                        }

                        if (responseObject.has("tags")) {
                            // 绑定tags
                            JSONArray objectArray = responseObject.getJSONArray("tags");
                            // Empty entries are dropped. The filtered list is saved even when it
                            // ends up empty, but only when the response has a tags key.
                            if (objectArray != null && objectArray.length() > 0) {
                                for (int i = 0; i < objectArray.length(); i++) {
                                    String tag = objectArray.getString(i);
                                    if (StringUtils.isNotEmpty(tag))
                                        tags.add(tag);
                                }
                            }
                            UserSessionStore.setJPushTags(tags);
                        }
                        // Binding runs on every successful response, with an empty tag list when
                        // none came back.
                        JPushHelper.bindAliasAndTags(TSFinanceApplication.getInstance().getApplicationContext(), userCode, tags);
                        if (responseObject.has("userName")) {
                            String userName = responseObject.getString("userName");
                            if (StringUtils.isNotEmpty(userName))
                                UserSessionStore.setUserNameInIdCard(LockCheckActivity.this, userName);
                        }
                        if (responseObject.has("verifySchedule")) {
                            // verifySchedule is read as an int and stored unchanged.
                            UserSessionStore.setCurrentVerifyStatus(responseObject.getInt("verifySchedule"));
                        }

                        //创建kf5帐号
                        UserSessionStore.kf5CreateUser(getHandler());
                    }catch (Exception e){}
                    // This sits after the try block, so the main screen opens after every
                    // successful response. That holds whether or not a token was found or a field
                    // failed to parse.
                    ActivityNavigator.startMainActivity(LockCheckActivity.this,true,true);
                }

                @Override
                public void onListSuccess(ArrayList<JSONObject> responseList, int total) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int errorNo, String strMsg, Exception e) {
                    dismissLoadingDialog();
                    AnalyticsEvents.onEventWithParams(LockCheckActivity.this, R.string.monitor_event_id_for_verify_user_password_failed, UserSessionStore.buildErrorResult(errorNo, strMsg));
                    // Only error number 501 counts toward the limit. Every other failure shows the
                    // server message, or a generic internal-error string when the message is
                    // empty, and leaves failCount unchanged.
                    if(errorNo == 501) {
                        failCount++;
                        if(failCount >= 5) {
                            ToastUtils.showToastByResId(LockCheckActivity.this, R.string.password_setting_prompt_for_exceed_total_count);
                            finish();
                        }else {
                            // Remaining tries are 5 - failCount, so after the second 501 the
                            // prompt shows 3.
                            String prompt = getResources().getString(R.string.password_setting_prompt_for_wrong_pwd,String.valueOf(5 - failCount));
                            ToastUtils.showToast(LockCheckActivity.this,prompt);
                        }
                    }else {
                        if(TextUtils.isEmpty(strMsg))
                            strMsg = getResources().getString(R.string.text_for_server_internal_error);
                        ToastUtils.showToast(LockCheckActivity.this, strMsg);
                    }

                    // This reset runs on every failure, including the one that has just called
                    // finish. It marks the pattern wrong, clears it, and re-enables the input that
                    // onPatternDetected disabled.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Erase and restart
                    patternView.clearPattern();
                    patternView.enableInput();
                }

                @Override
                public int getCacheMode() {
                    return 2;
                }
            });
        }catch (Exception e){}
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txt_change_account:
                // Both links open the register screen with true as the third argument. The mode
                // value is 2 here and 1 for the forget link.
                ActivityNavigator.startUserRegisterActivity(LockCheckActivity.this,2,true);
                break;
            case R.id.txt_forget_gesture_password:
                ActivityNavigator.startUserRegisterActivity(LockCheckActivity.this,1,true);
                break;
        }
    }
}
