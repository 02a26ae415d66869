/*
 * Records a new gesture pattern in two passes and sends it to the server once both agree. step
 * drives a small state machine in updateStep. Step 1 resets everything. Step 3 asks for the
 * pattern again after the first one has been copied into firstPattern and shown on the second,
 * input-disabled view. Step 4 either submits or counts a mismatch. onPatternDetected is the only
 * place that advances the step. submitPassword posts the encoded pattern to the set or reset
 * endpoint and, when the response carries a token, rebuilds the login session and opens the main
 * screen.
 */
package com.brivotia.finance.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置手势密码
 */
public class LockSetupActivity extends BaseActivity implements View.OnClickListener,LockPatternView.OnPatternListener{
    private static final String TAG = LockSetupActivity.class.getSimpleName();

    private LockPatternView patternView;//手势密码
    /**
     * Display-only view: its input is disabled in initViews and it gets no listener. It shows the
     * first pattern once that has been drawn.
     */
    private LockPatternView confirmPatternView;//手势密码（第二个）
    private TextView titleText;//手势标题
    /**
     * Copy of the first accepted pattern. Null means the next completed pattern is the first pass,
     * and step 1 sets it back to null.
     */
    private List<LockPatternView.Cell> firstPattern;
    /**
     * Read from the intent with default 0. The value 0 selects the set-password endpoint and any
     * other value the reset endpoint, while 4 also changes the success toast.
     */
    private int registerType = 0;
    /**
     * Values: 1 resets, 2 only disables input, 3 prompts for the second pass, and 4 checks
     * patternsMatch. updateStep acts on whatever value is set just before it is called.
     */
    private int step;
    /**
     * Set by onPatternDetected just before step 4 and read only in that step.
     */
    private boolean patternsMatch = false;
    /**
     * Counts mismatches between the two passes. It is reset at step 1, so five mismatches in a row
     * discard the first pattern as well.
     */
    private int failCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setup;
    }


    @Override
    protected void initViews()  {
        patternView = findViewById(R.id.lock_pattern);
        confirmPatternView = findViewCompat(R.id.lock_pattern2);
        confirmPatternView.disableInput();

        titleText = findViewCompat(R.id.txt_gesture_password_setting);

        patternView.setOnPatternListener(this);
        // Starting at step 1 puts the screen in its clean state: first-pass title, empty patterns,
        // counters cleared and input on.
        step = 1;
        updateStep();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerType = getIntent().getIntExtra("extra_register_type",0);
    }

    private void updateStep() {
        switch(step) {
            case 1:
                titleText.setText(getResources().getText(R.string.text_for_set_gesture_password));
                firstPattern = null;
                patternsMatch = false;
                failCount = 0;
                patternView.clearPattern();
                confirmPatternView.clearPattern();
                patternView.enableInput();
                break;
            case 2:
                patternView.disableInput();
                break;
            case 3://表示准备输入第二个密码
                titleText.setText(getResources().getText(R.string.text_for_reinput_gesture_password));
                patternView.clearPattern();
                patternView.enableInput();
                break;
            case 4://表示校验第一次和第二次的值
                if(patternsMatch) {
                    patternView.disableInput();
                    // The saved firstPattern is what gets submitted. It equals the latest drawing
                    // here, because patternsMatch is true.
                    String strChoosePattern = LockPatternView.patternToString(firstPattern);
                    submitPassword(strChoosePattern);
                }else{
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Erase and restart
                    patternView.clearPattern();
                    patternView.enableInput();
                    failCount++;
                    // Example: the first mismatch raises failCount to 1, shows the mismatch toast,
                    // and returns to step 3 keeping firstPattern. The fifth raises it to 5, shows
                    // the too-many toast, and goes to step 1, which clears firstPattern and
                    // failCount.
                    if(failCount < 5) {
                        ToastUtils.showToastByResId(LockSetupActivity.this, R.string.text_for_input_gesture_password_dismatched);
                        step = 3;
                    }else {
                        ToastUtils.showToastByResId(LockSetupActivity.this, R.string.text_for_many_input_gesture_password_failed);
                        step = 1;
                    }
                    // The nested call applies step 3 or 1 at once, resetting the title and input
                    // for the next attempt.
                    updateStep();
                }
                break;
        }
    }

    /**
     * Uses the same byte encoding as the check screen: each byte's decimal value is concatenated,
     * so "ab" gives "9798". The value the server stores therefore matches what LockCheckActivity
     * later sends.
     */
    private void submitPassword(String patternString){
        StringBuilder builder = new StringBuilder();
        byte[] bytes = patternString.getBytes();
        for (int i = 0; i < bytes.length; i++)
            builder.append(bytes[i]);

        try{
            JSONObject object = new JSONObject();
            object.put("password", builder.toString());
            // The password is for the account the session becomes on success.
            object.put("phoneNo", UserSessionStore.getGesturePasswordPhone(registerType));

            String url;
            // Only 0 takes the set-password URL. Every other registerType, including 4, goes to
            // reset.
            if(registerType == 0){
                //走设置密码接口
                url = "https://api.loanservice.example/user/setPassword";
            }else{
                //走重置密码接口
                url = "https://api.loanservice.example/user/resetPassword";
            }
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson(url,object,new JsonResponseCallback<JSONObject>() {
                @Override
                public Class getDataClass() {
                    return JSONObject.class;
                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    dismissLoadingDialog();
                    Logger.info(TAG, "结果是："+(responseObject == null ? null : responseObject.names()));
                    AnalyticsEvents.onEvent(LockSetupActivity.this, R.string.monitor_event_id_for_user_set_password_success);
                    // The value 4 only changes which success toast is shown; the request already
                    // went to the reset URL.
                    if( registerType == 4){
                        ToastUtils.showToastByResId(LockSetupActivity.this, R.string.text_for_change_gesture_password_success);
                    }else{
                        ToastUtils.showToastByResId(LockSetupActivity.this, R.string.text_for_set_gesture_password_success);
                    }
                    try{
                        // Session rebuilding and navigation happen only when a token comes back.
                        // Without one, the toast shows but the page stays, with input still
                        // disabled from step 4.
                        if(responseObject != null && responseObject.has("token")) {
                            String token = responseObject.getString("token");
                            if (responseObject.has("token")) {
                                //包含token时，重新设置登录的session
                                String lastPhone = UserSessionStore.getTemporaryUserPhone();
                                // With no phone logged in with by SMS the stored account stays.
                                if (StringUtils.isNotEmpty(lastPhone) && !lastPhone.equalsIgnoreCase(UserSessionStore.getUserPhone())) {
                                    //不是同一个账号，则清空之前的信息
                                    UserSessionStore.clearUserSession();
                                    // Same account-switch rule as the check screen. A differing,
                                    // non-empty temporary phone clears the session and becomes the
                                    // user phone before the token is written.
                                    UserSessionStore.setUserPhone(lastPhone);
                                }
                                UserSessionStore.setLoginToken(LockSetupActivity.this, token);
                                UserSessionStore.setLoggedIn(LockSetupActivity.this, true);
                                // Records, as 1, that a gesture password is now set, alongside the
                                // token.
                                UserSessionStore.setUserSetPasswordStatus(1);
                                // The main screen opens 500 ms later through the activity's
                                // handler. By then the rest of this callback, tags, userName and
                                // the kf5 call, has already run.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityNavigator.startMainActivity(LockSetupActivity.this,true,true);
                                    }
                                },500);
                            }
                        }

                        List<String> tags = new ArrayList<String>();
                        String userCode = null;
                        if (responseObject.has("userCode")) {
                            userCode = responseObject.getString("userCode");
                            if (StringUtils.isNotEmpty(userCode)) {
                                UserSessionStore.setUserCode(userCode);
                            }
                        }

                        if (responseObject.has("tags")) {
                            // 绑定tags
                            JSONArray objectArray = responseObject.getJSONArray("tags");
                            if (objectArray != null && objectArray.length() > 0) {
                                for (int i = 0; i < objectArray.length(); i++) {
                                    String tag = objectArray.getString(i);
                                    if (StringUtils.isNotEmpty(tag))
                                        tags.add(tag);
                                }
                            }
                            UserSessionStore.setJPushTags(tags);
                        }
                        // As on the check screen, binding runs even with a null userCode or an
                        // empty tag list. Unlike it, verifySchedule is not read here.
                        JPushHelper.bindAliasAndTags(TSFinanceApplication.getInstance().getApplicationContext(), userCode, tags);
                        if (responseObject.has("userName")) {
                            String userName = responseObject.getString("userName");
                            if (StringUtils.isNotEmpty(userName))
                                UserSessionStore.setUserNameInIdCard(LockSetupActivity.this, userName);
                        }

                        //创建kf5帐号
                        UserSessionStore.kf5CreateUser(getHandler());
                    }catch (Exception e) {}
                }

                @Override
                public void onListSuccess(ArrayList<JSONObject> responseList, int total) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int errorNo, String strMsg, Exception e) {
                    dismissLoadingDialog();
                    AnalyticsEvents.onEventWithParams(LockSetupActivity.this, R.string.monitor_event_id_for_user_set_password_failed, UserSessionStore.buildErrorResult(errorNo, strMsg));
                    // Failure shows the server message, or the generic internal-error text when
                    // the message is empty. failCount and step are not touched.
                    if(TextUtils.isEmpty(strMsg))
                        strMsg = getResources().getString(R.string.text_for_server_internal_error);
                    ToastUtils.showToast(LockSetupActivity.this, strMsg);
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
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Logger.debug(TAG,"onPatternDetected");
        // Check if the pattern is long enough
        if (pattern.size() < 4) {
            // Too-short patterns are rejected before any step change, so neither firstPattern nor
            // failCount moves.
            Toast.makeText(LockSetupActivity.this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Erase and restart
            patternView.clearPattern();
            patternView.enableInput();
            return;
        }else {
            if (firstPattern == null) {
                // Save pattern
                firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                Logger.debug(TAG, "choosePattern = " + Arrays.toString(firstPattern.toArray()));
                // Shown as correct on the second view, so the first pass stays visible while the
                // second is drawn.
                confirmPatternView.setPattern(LockPatternView.DisplayMode.Correct, firstPattern);
                // Reset state machine
                step = 3;
                updateStep();
            }else {
                Logger.debug(TAG, "choosePattern = " + Arrays.toString(firstPattern.toArray()));
                Logger.debug(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
                // List.equals compares size and each cell in order. The same cells drawn in a
                // different order therefore count as a mismatch.
                if (firstPattern.equals(pattern)) {
                    Logger.debug(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
                    patternsMatch = true;
                } else {
                    patternsMatch = false;
                }
                step = 4;
                updateStep();
            }
        }
    }
}
