/*
 * Screen that verifies a phone number with an SMS code, then either logs the user in or sends them
 * to a gesture-lock setup or check screen. registerType comes from the launching intent in
 * initData and chooses the title, the endpoints, which next button shows and whether the agreement
 * text shows. Tapping the get-code view posts to a send-code endpoint; on success,
 * VerifyCodeCallback starts a one-second countdown on the base handler that keeps the view
 * disabled. Tapping next checks both fields and posts phone and code; LoginCallback passes the
 * JSON reply to handleVerifyResponse, which stores the token and branches on inReview and
 * setPassword. Text watchers keep the next buttons enabled only while phoneValid and codeValid
 * both hold.
 */
package com.brivotia.finance.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册页面
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UserRegisterActivity.class.getSimpleName();
    private EditText phoneEdit;
    private EditText verifiedCodeEdit;
    private TextView getCodeView;
    private TextView nextButton;
    private TextView resetPwdNextButton;
    /**
     * Mode taken from the intent extra in initData. Values 0 and 2 use the login endpoints and
     * every other value uses the reset endpoints. Values 1 and 4 also change the title, back
     * handling and visible controls. getPageTitle and initViews read this field, so they give
     * type-0 results unless initData has already run.
     */
    private int registerType = 0;
    /**
     * Set by the phone watcher only when the text is exactly 11 characters long. It is forced true
     * in types 1 and 4, where the field is prefilled and locked.
     */
    private boolean phoneValid = false;
    /**
     * True while the code field holds 6 or more characters.
     */
    private boolean codeValid = false;
    /**
     * A single runnable that reposts itself every second. onBeforeExit removes it from the
     * handler.
     */
    private CountdownTask countdownTask = new CountdownTask();
    /**
     * Seconds left before the get-code view is enabled again. CountdownTask decrements it and puts
     * it back to 60 when it reaches zero, so the next countdown starts from the full value.
     */
    private int countdownSeconds = 60;
    private TextView agreementText = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    protected String getPageTitle() {
        // Any type other than 0, 2 or 4, such as 1, gets the reset-gesture title.
        if (registerType == 0 || 2 == registerType) {
            return getResources().getString(R.string.text_for_login_register_button);
        } else if (4 == registerType) {
            return getResources().getString(R.string.text_for_change_gesture_password);
        } else {
            return getResources().getString(R.string.text_for_reset_gesture_password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_verified_code:
                // 获取验证码
                if (checkPhoneInput()) {
                    // Disabled before the request so a repeat tap cannot send a second SMS.
                    // VerifyCodeCallback keeps it disabled through the countdown, or enables it
                    // again on failure.
                    getCodeView.setEnabled(false);
                    requestVerifyCode();
                }
                Logger.debug(TAG, "获取验证码");
                break;
            // Both next buttons share this branch; initViews shows only one of them, depending on
            // registerType.
            case R.id.txt_next_operation:
            case R.id.txt_next_operation_reset_pwd:
                // 下一步
                if (checkAllInputs()) {
                    Logger.debug(TAG, "进入下一步");
                    // Stays disabled while the request runs; both LoginCallback outcomes re-enable
                    // it from the current validity flags.
                    setNextEnabled(false);
                    submitCode();
                }
                break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitCode() {
        String phone = phoneEdit.getText().toString();
        String code = verifiedCodeEdit.getText().toString();
        JSONObject requestParams = new JSONObject();
        try {
            showLoadingDialog();
            String url = null;
            // The login path sends the phone as "phone" and the reset check sends it as "phoneNo";
            // both send the code as "verifyCode".
            if (registerType == 0 || 2 == registerType) {
                // 手机注册登录
                url = "https://api.app-service.example/user/login";
                requestParams.put("phone", phone);
                requestParams.put("verifyCode", code);
            } else {
                // 验证手机的短信验证码
                url = "https://api.app-service.example/user/checkResetPwdSmsCode";
                requestParams.put("phoneNo", phone);
                requestParams.put("verifyCode", code);
            }

            HttpRequestManager.getInstance().postJson(url, requestParams, new LoginCallback());
        } catch (JSONException e) {
        }
    }

    /**
     * Handles the verify-code reply for both the login and reset paths. It closes the loading
     * dialog and restores the next button. On success it records a login event and passes the
     * object to handleVerifyResponse. On failure it records a failure event with the code and
     * message and shows a toast.
     */
    private class LoginCallback extends JsonResponseCallback<JSONObject> {

        @Override
        public Class<JSONObject> getDataClass() {
            return JSONObject.class;
        }

        @Override
        public void onSuccess(JSONObject result) {
            dismissLoadingDialog();
            Logger.debug(TAG, "请求成功，请求类型是:" + (registerType == 0 ? "登录注册" : "重置密码"));
            // Recomputes enablement from the flags as they are now, in case either field changed
            // after next was tapped.
            setNextEnabled(codeValid && phoneValid);
            // 自定义监控事件：用户登录成功
            AnalyticsEvents.onEvent(UserRegisterActivity.this, R.string.monitor_event_id_for_user_login_success);
            handleVerifyResponse(result);
        }

        @Override
        public void onListSuccess(ArrayList<JSONObject> result, int total) {
            dismissLoadingDialog();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, Exception e) {
            dismissLoadingDialog();
            AnalyticsEvents.onEventWithParams(UserRegisterActivity.this, R.string.monitor_event_id_for_user_login_failed, UserSessionStore.buildErrorResult(errorCode, errorMsg));
            Logger.debug(TAG, "请求失败，错误码是：" + errorCode + ",errorMsg=" + errorMsg);
            // An empty server message falls back to the generic internal-error string, so the
            // toast is never blank.
            String toastTxt = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.text_for_server_internal_error) : errorMsg;
            ToastUtils.showToast(UserRegisterActivity.this, toastTxt);
            setNextEnabled(codeValid && phoneValid);
        }
    }

    /**
     * Handles the send-code reply. Success starts the countdown on the get-code view; failure
     * shows a toast and makes the view tappable again.
     */
    private class VerifyCodeCallback extends JsonResponseCallback<String> {

        @Override
        public Class<String> getDataClass() {
            return String.class;
        }

        @Override
        public int getCacheMode() {
            return 1;
        }

        @Override
        public void onSuccess(String result) {
            dismissLoadingDialog();
            // 自定义监控事件：登录获取验证码事件成功
            AnalyticsEvents.onEvent(UserRegisterActivity.this, R.string.monitor_event_id_for_login_verified_code_success);
            Logger.debug(TAG, "请求成功，获取到的数据是：" + result + ",请求类型：" + (registerType == 0 ? "登录注册" : "重置密码"));
            getCodeView.setEnabled(false);
            // Shows the full 60 before the first tick; CountdownTask runs one second later and
            // shows 59.
            getCodeView.setText(String.valueOf(countdownSeconds) + "s");
            getCodeView.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));
            // The first tick runs after one second, and each tick reposts itself until the value
            // reaches 0, about 60 seconds after this success.
            getHandler().postDelayed(countdownTask, 1000L);
        }

        @Override
        public void onListSuccess(ArrayList<String> result, int total) {
            dismissLoadingDialog();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, Exception e) {
            dismissLoadingDialog();
            AnalyticsEvents.onEventWithParams(UserRegisterActivity.this, R.string.monitor_event_id_for_login_verified_code_failed, UserSessionStore.buildErrorResult(errorCode, errorMsg));
            Logger.debug(TAG, "请求失败，错误码是：" + errorCode + ",errorMsg=" + errorMsg);
            String toastTxt = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.text_for_server_internal_error) : errorMsg;
            ToastUtils.showToast(UserRegisterActivity.this, toastTxt);
            // Enabled again because no countdown was started.
            getCodeView.setEnabled(true);
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString();
        JSONObject requestParams = new JSONObject();
        try {
            showLoadingDialog();
            String url = null;
            // Both branches send the same "phoneNo" field; only the endpoint differs between the
            // login types and the reset types.
            if (registerType == 0 || 2 == registerType) {
                url = "https://api.app-service.example/user/sendSmsCode";
                requestParams.put("phoneNo", phone);
            } else {
                url = "https://api.app-service.example/user/sendResetPwdSmsCode";
                requestParams.put("phoneNo", phone);
            }
            HttpRequestManager.getInstance().postJson(url, requestParams, new VerifyCodeCallback());
        } catch (JSONException e) {
        }
    }

    /**
     * 处理验证码校验请求返回的结果
     *
     * @param result 请求服务器返回的结果
     */
    private void handleVerifyResponse(JSONObject result) {
        // Starts at 0, so a missing or unreadable inReview field leads to a gesture-lock screen
        // rather than direct login.
        int userInReview = 0;
        if (null == result) {
            return;
        }
        if (registerType == 0 || 2 == registerType) {
            // Saves the phone as a temporary value; initViews prefers it when prefilling the field
            // for types 1 and 4.
            UserSessionStore.setTemporaryUserPhone(phoneEdit.getText().toString());
            try {
                // This inner catch keeps a malformed inReview value from skipping the token and
                // setPassword handling below.
                if (result.has("inReview")) {
                    try {
                        userInReview = result.getInt("inReview");
                    } catch (Exception e) {
                    }
                }
                int setPassword = 0;
                if (result.has("token")) {
                    // On this path the token is stored only as a backup. handleLoginSuccess stores
                    // it as the login token when inReview is 1.
                    UserSessionStore.setLoginTokenBackup(this, result.getString("token"));
                }

                if (result.has("setPassword")) {
                    setPassword = result.getInt("setPassword");
                    UserSessionStore.setUserSetPasswordStatus(setPassword);
                }

                if (1 == userInReview) {
                    // 用户手机认证成功
                    handleLoginSuccess(result);
                } else {
                    // A setPassword of 0, or one that is absent, opens lock setup; any other value
                    // opens lock check. For example, inReview 0 with setPassword 1 goes to the
                    // check screen.
                    if (setPassword == 0) { //跳转设置手势密码  密码错误跳转密码验证界面
                        ActivityNavigator.startLockSetupActivity(this, 0, true);
                    } else {
                        ActivityNavigator.startLockCheckActivity(this, 0, true);
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            // The reset path stores the token directly as the login token. One catch covers both
            // fields, so an unreadable token also leaves inReview at 0.
            try {
                if (result.has("token")) {
                    UserSessionStore.setLoginToken(this, result.getString("token"));
                }
                if (result.has("inReview")) {
                    userInReview = result.getInt("inReview");
                }
            } catch (Exception e) {
            }
            // 登录成功：正常登录，更改手势密码，忘记手势密码
            if (1 == userInReview) {
                handleLoginSuccess(result);
            } else {
                // 用户需要设置手势密码
                if (4 == registerType) {
                    // Type 4 passes 4 to the setup screen; every other reset type passes 1.
                    ActivityNavigator.startLockSetupActivity(this, 4, true);
                } else {
                    ActivityNavigator.startLockSetupActivity(this, 1, true);
                }
            }
        }
    }

    /**
     * Needs a token to finish the login: it stores the token, marks the session as logged in and
     * opens the main screen after 500 ms. Separately, a non-empty userCode is stored and bound as
     * a push alias through the application context. Any exception is swallowed, so a bad userCode
     * leaves the token steps already done.
     */
    private void handleLoginSuccess(JSONObject loginResult) {
        try {
            if (loginResult != null) {
                if (loginResult.has("token")) {
                    UserSessionStore.setLoginToken(UserRegisterActivity.this, loginResult.getString("token"));
                    UserSessionStore.setLoggedIn(UserRegisterActivity.this, true);
                    // The navigation is posted 500 ms later on the activity handler and is
                    // scheduled only when a token was present.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 跳转到主界面
                            ActivityNavigator.startMainActivity(UserRegisterActivity.this, true, true);
                        }
                    }, 500L);
                }
            }
            if (loginResult.has("userCode")) {
                String userCode = loginResult.getString("userCode");
                if (StringUtils.isNotEmpty(userCode)) {
                    UserSessionStore.setUserCode(userCode);
                    JPushHelper.bindAlias(TSFinanceApplication.getInstance().getApplicationContext(), userCode);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData(Bundle savedData) {
        registerType = getIntent().getIntExtra("extra_register_type", 0);
    }

    /**
     * Gates the send-code request on StringUtils.isMobilePhone rather than on length alone, and
     * shows the phone prompt when the check fails.
     */
    private boolean checkPhoneInput() {
        boolean phoneOk;
        String phoneNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || !StringUtils.isMobilePhone(phoneNumber)) {
            phoneOk = false;
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_mobile_phone);
        } else {
            phoneOk = true;
        }
        return phoneOk;
    }

    /**
     * 检查输入
     *
     * @return 输入OK返回true，否则false
     */
    private boolean checkAllInputs() {
        // The phone is checked first, so an invalid phone shows only the phone prompt. The code
        // then needs at least 6 characters, the same threshold the code watcher uses.
        boolean inputOK = false;
        String phoneNumber = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || !StringUtils.isMobilePhone(phoneNumber)) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_mobile_phone);
            return inputOK;
        }

        String code = verifiedCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(code) && code.length() >= 6) {
            inputOK = true;
        } else {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_verified_code);
            return inputOK;
        }
        return inputOK;
    }


    @Override
    protected void initTitleBar() {
        TextView titleTxt = super.findViewById(R.id.title_bar_title_txt);
        titleTxt.setText(getPageTitle());
        super.findViewById(R.id.title_bar_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 4, back just finishes this screen; every other type opens the main
                // screen instead.
                if (4 != registerType) {
                    ActivityNavigator.startMainActivity(UserRegisterActivity.this, true, true);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        initTitleBar();
        phoneEdit = findViewCompat(R.id.edt_user_phone);
        // Types 1 and 4 reuse a known phone: the temporary phone saved at login, otherwise the
        // stored user phone. The field is locked, and phoneValid is set directly because the
        // watcher is attached only afterwards and so misses this setText.
        if (1 == registerType || 4 == registerType) {
            String tempUserPhone = UserSessionStore.getTemporaryUserPhone();
            if (StringUtils.isNotEmpty(tempUserPhone)) {
                phoneEdit.setText(tempUserPhone);
            } else {
                phoneEdit.setText(UserSessionStore.getUserPhone());
            }
            phoneEdit.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
            phoneEdit.setEnabled(false);
            phoneValid = true;
        } else {
            phoneEdit.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
            phoneEdit.setEnabled(true);
        }
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the length, so any 11 characters enable next; checkAllInputs applies
                // the real phone check on tap.
                if (s.length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                setNextEnabled(phoneValid && codeValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifiedCodeEdit = findViewCompat(R.id.edt_verified_code);
        verifiedCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters is the minimum, matching checkAllInputs; longer codes also count
                // as valid.
                if (s.length() >= 6) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                setNextEnabled(phoneValid && codeValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        agreementText = findViewCompat(R.id.txt_user_register_agreement_protocol);
        agreementText.setText("点击下一步表示同意");
        // The span runs from 0 to the string's length, so the whole bracketed title is clickable.
        SpannableString termsSpan = new SpannableString("《注册服务协议》");
        termsSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityNavigator.startWebViewActivity(UserRegisterActivity.this, "https://img.app-service.example/agreement/greement.html", "注册服务协议");
            }
        }, 0, "《注册服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is built as a plain prefix, then the terms span, a joining word and the privacy
        // span, in that order.
        agreementText.append(termsSpan);
        agreementText.append("与");
        SpannableString privacySpan = new SpannableString("《隐私政策》");
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.debug(TAG, "eeeeeee");
                ActivityNavigator.startWebViewActivity(UserRegisterActivity.this, "https://s3.cn-north-1.amazonaws.com.cn/img.app-service.example/agreement/privacy.html", "隐私政策");
            }
        }, 0, "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.append(privacySpan);
        // The transparent highlight hides the press background; LinkMovementMethod is what
        // delivers taps to the ClickableSpans.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement text is hidden only for type 1.
        if (1 == registerType) {
            agreementText.setVisibility(View.GONE);
        } else {
            agreementText.setVisibility(View.VISIBLE);
        }
        getCodeView = findViewCompat(R.id.txt_get_verified_code);
        getCodeView.setOnClickListener(this);
        nextButton = findViewCompat(R.id.txt_next_operation);
        nextButton.setOnClickListener(this);
        resetPwdNextButton = findViewCompat(R.id.txt_next_operation_reset_pwd);
        resetPwdNextButton.setOnClickListener(this);
        // Type 1 shows the reset-password next button; all other types show the normal one.
        if (registerType == 1) {
            resetPwdNextButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            resetPwdNextButton.setVisibility(View.GONE);
        }
        // Sets the starting state. In types 1 and 4 phoneValid is already true, but codeValid is
        // still false, so next starts disabled.
        setNextEnabled(codeValid && phoneValid);
    }

    /**
     * 设置下一步按钮的可用状态
     *
     * @param enabled 下一步按钮是否可点击
     */
    private void setNextEnabled(boolean enabled) {
        // Both buttons are always switched together, so whichever one is visible shows the current
        // state.
        nextButton.setEnabled(enabled);
        resetPwdNextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
            resetPwdNextButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            nextButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
            resetPwdNextButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();
        if (countdownTask != null) {
            // Removes any pending tick so the countdown stops updating views after exit.
            getHandler().removeCallbacks(countdownTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For every type except 4, back opens the main screen, and the key event is still passed
        // on to the base handler.
        if (KeyEvent.KEYCODE_BACK == keyCode && 4 != registerType) {
            ActivityNavigator.startMainActivity(this, true, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Example: after the send-code success shows 60s, the first run makes it 59 and
            // reposts. The run that reaches 0 restores the label, colour and tap state, re-applies
            // the next-button state and resets the value to 60 without reposting.
            countdownSeconds = countdownSeconds - 1;
            if (countdownSeconds <= 0) {
                getCodeView.setEnabled(true);
                getCodeView.setText(R.string.text_for_get_verified_code);
                setNextEnabled(codeValid && phoneValid);
                getCodeView.setTextColor(getResources().getColor(R.color.app_main_color));
                countdownSeconds = 60;
            } else {
                getCodeView.setEnabled(false);
                getCodeView.setText(String.valueOf(countdownSeconds) + "s");
                getCodeView.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));
                getHandler().postDelayed(countdownTask, 1000L);
            }
        }
    }
}
