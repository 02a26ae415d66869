/*
 * Runs a carrier-authorization form that collects a phone number and a carrier service password,
 * and, when the server asks, a captcha or a query password, then posts them as JSON. The activity
 * starts in login mode. Text watchers set validity flags and call updateSubmitButton, and onClick
 * checks fields through validateInputs before submitRequest sends a body from buildRequestBody.
 * SubmitCallback handles each reply by request type: a login reply with isNext true calls
 * switchMode, which keys the visible input on the shared step field, while a captcha or
 * query-password success opens the auth center. CountdownTask reposts itself on the activity
 * handler once a second to lock the get-code button for up to 90 seconds.
 */
package com.brivotia.finance.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view in the layout goes to the one onClick
 * switch below.
 */
public class UserPhoneCarrierInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserPhoneCarrierInfoActivity.class.getSimpleName();

    private TextView readProtocolView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_phone_carrier_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_carrier_authentication_page_title);
    }

    private EditText phoneInput = null;
    private TextView submitButton = null;

    private TextView getCodeButton = null;

    private EditText serviceCodeInput = null;

    private EditText verifiedCodeInput = null;

    private boolean pendingFlag = false;

    /**
     * Each flag is rewritten on every edit of its field by a TextWatcher in initViews. The flags
     * only drive the submit button's look; validateInputs checks the field text again on click.
     */
    private boolean serviceCodeValid = false;
    private boolean verifiedCodeValid = false;

    private boolean queryPasswordValid = false;

    private LinearLayout verifiedCodeContainer = null;
    private LinearLayout verifiedInputContainer = null;

    private LinearLayout queryPasswordContainer = null;

    private EditText queryPasswordInput = null;

    /**
     * A single Runnable instance, so removeCallbacks in onFailure can cancel the pending tick it
     * posted.
     */
    private CountdownTask countdownTask = new CountdownTask();
    /**
     * Seconds left on the get-code lock. It is reset to 90 when the countdown ends or on a 501
     * failure, so the next lock starts full.
     */
    private int countdownSeconds = 90;

    /**
     * Becomes false only through switchMode after the server replies isNext true. From then on,
     * submit sends type 2 or 3 instead of 0.
     */
    private boolean loginMode = true;

    private TextView forgetPasswordLink = null;

    @Override
    protected void initViews() {
        initTitleBar();
        phoneInput = findViewCompat(R.id.txt_user_register_phone);
        // Fills the phone field from the stored session, so a logged-in user usually needs to type
        // only the service password.
        phoneInput.setText(UserSessionStore.getUserPhone());

        submitButton = findViewCompat(R.id.txt_submit_carrier_info_verify);
        submitButton.setOnClickListener(this);

        getCodeButton = findViewCompat(R.id.txt_get_verified_code);
        getCodeButton.setOnClickListener(this);

        forgetPasswordLink = findViewCompat(R.id.txt_forget_service_password);
        forgetPasswordLink.setOnClickListener(this);

        serviceCodeInput = findViewCompat(R.id.edt_carrier_service_code);
        serviceCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters counts as ready, the same limit validateInputs uses. For example,
                // "12345" gives false and greys out submit, while "123456" enables it in login
                // mode.
                if (s.length() >= 6) {
                    serviceCodeValid = true;
                } else {
                    serviceCodeValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifiedCodeContainer = findViewCompat(R.id.ll_input_accquired_verified_code_container);
        verifiedInputContainer = findViewCompat(R.id.ll_user_input_verified_code_container);
        queryPasswordContainer = findViewCompat(R.id.ll_user_input_query_password_container);
        // The captcha and query-password block stays hidden until a login reply asks for a next
        // step.
        verifiedCodeContainer.setVisibility(View.GONE);
        verifiedCodeInput = findViewCompat(R.id.edt_user_input_verified_code);
        verifiedCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four characters is the captcha minimum here and in validateInputs case 2.
                if (s.length() >= 4) {
                    verifiedCodeValid = true;
                } else {
                    verifiedCodeValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        queryPasswordInput = findViewCompat(R.id.edt_user_input_query_password);
        queryPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters is the query-password minimum here and in validateInputs case 3.
                if (s.length() >= 6) {
                    queryPasswordValid = true;
                } else {
                    queryPasswordValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        agreedContainer = findViewCompat(R.id.ll_agreed_carrier_protocol_container);
        agreedContainer.setOnClickListener(this);
        agreedStatusImage = findViewCompat(R.id.img_for_agreed_status);
        readProtocolView = findViewCompat(R.id.txt_read_carrier_protocol);
        readProtocolView.setOnClickListener(this);
        // Called once at setup so the button matches the empty fields: in login mode
        // serviceCodeValid is false, so submit starts disabled and grey.
        updateSubmitButton();
    }

    /**
     * 更新提交按钮的状态(当前内容是否输入正确)
     *
     */
    private void updateSubmitButton() {
        // Login mode needs only a service password of 6 or more characters. Later steps also need
        // a captcha of 4 or more characters at step 1, or a query password of 6 or more at any
        // other step, the input switchMode shows. These lengths match the TextWatchers and validateInputs, so keep them in step.
        boolean enabledFlag = true;
        if (loginMode) {
            enabledFlag = serviceCodeValid;
        } else {
            if (step != 1) {
                if (serviceCodeValid && queryPasswordValid) {
                    enabledFlag = true;
                } else {
                    enabledFlag = false;
                }
            } else {
                if (serviceCodeValid && verifiedCodeValid) {
                    enabledFlag = true;
                } else {
                    enabledFlag = false;
                }
            }

        }

        // The enabled state and background are set together, so a disabled button always looks
        // grey and an enabled one orange.
        submitButton.setEnabled(enabledFlag);
        if (enabledFlag) {
            submitButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_verified_code:
                // Requesting a captcha goes through the same checks as login (phone, agreement,
                // service password). The button is disabled before sending to block repeat taps.
                // It is enabled again on failure or when the countdown ends.
                if (validateInputs(1)) {
                    getCodeButton.setEnabled(false);
                    submitRequest(1);
                }
                break;
            case R.id.ll_agreed_carrier_protocol_container:
                agreedStatus = !agreedStatus;
                updateProtocolStatus(agreedStatus);
                break;
            case R.id.txt_read_carrier_protocol:
                // Opening the protocol counts as agreeing, so the tick is set before the page is
                // shown.
                agreedStatus = true;
                updateProtocolStatus(agreedStatus);
                ActivityNavigator.startWebViewActivity(this, "https://s3.cn-north-1.amazonaws.com.cn/img.finance-app.example/agreement/operatorGreement.html", "手机运营商授权协议");
                break;
            case R.id.txt_forget_service_password:
                ActivityNavigator.startWebViewActivity(this, "https://s3.cn-north-1.amazonaws.com.cn/img.finance-app.example/agreement/yidong.html", "忘记服务密码");
                break;
            case R.id.txt_submit_carrier_info_verify:
                // Maps the screen state to a request type. Login mode gives 0; step 1 (captcha
                // input shown) gives 2; any other step gives 3. For example, a reply with nextCode
                // 2 leads to type 3 and a query-password check.
                if (loginMode) {
                    if (validateInputs(0)) {
                        submitRequest(0);
                    }
                } else {
                    int type = 2;
                    if (step != 1) {
                        type = 3;
                    }
                    if (validateInputs(type)) {
                        submitRequest(type);
                    }
                }
                break;
        }
    }

    private LinearLayout agreedContainer;

    private ImageView agreedStatusImage;

    /**
     * Starts true, so the agreement check in validateInputs passes unless the user taps the
     * container to untick it.
     */
    private boolean agreedStatus = true;


    /**
     * 更新是否同意的状态
     */
    private void updateProtocolStatus(boolean agreed) {
        if (agreed) {
            agreedStatusImage.setImageResource(R.mipmap.ic_multi_choice_checked);
        } else {
            agreedStatusImage.setImageResource(R.mipmap.ic_multi_choice_selected_disable);
        }
    }

    private boolean dataLoading = false;

    /**
     * 验证输入的内容是否正确
     *
     * @return 输入的内容正确则返回true，否则返回false。
     */
    private boolean validateInputs(int type) {
        // Checks run in order: phone, then agreement, then the fields for the given type. The
        // first failure shows its toast and returns false, so only one prompt appears per click.
        boolean result = false;
        String phoneNumber = phoneInput.getText().toString();
        // A phone number that is empty or not accepted by StringUtils.isMobilePhone stops
        // everything else and shows the phone prompt.
        if (!TextUtils.isEmpty(phoneNumber) && StringUtils.isMobilePhone(phoneNumber)) {
            if (!agreedStatus) {// 没有同意协议
                ToastUtils.showToastByResId(this, R.string.common_prompt_for_carrier_protocol);
            } else {
                switch (type) {
                    case 0:
                    case 1:
                        String serviceCode = serviceCodeInput.getText().toString();
                        if (TextUtils.isEmpty(serviceCode) || serviceCode.length() < 6) {
                            ToastUtils.showToastByResId(this, R.string.carrier_error_prompt_for_service_code);
                            // Breaking out of the switch leaves result false, which is returned
                            // below.
                            break;
                        }
                        result = true;
                        break;
                    case 2:
                        serviceCode = serviceCodeInput.getText().toString();
                        if (TextUtils.isEmpty(serviceCode) || serviceCode.length() < 6) {
                            ToastUtils.showToastByResId(this, R.string.carrier_error_prompt_for_service_code);
                            break;
                        }
                        String verifiedCode = verifiedCodeInput.getText().toString();
                        if (TextUtils.isEmpty(verifiedCode) || verifiedCode.length() < 4) {
                            ToastUtils.showToastByResId(this, R.string.common_prompt_for_verified_code);
                            break;
                        }
                        result = true;
                        break;
                    case 3:
                        serviceCode = serviceCodeInput.getText().toString();
                        if (TextUtils.isEmpty(serviceCode) || serviceCode.length() < 6) {
                            ToastUtils.showToastByResId(this, R.string.carrier_error_prompt_for_service_code);
                            break;
                        }
                        String queryPwd = queryPasswordInput.getText().toString();
                        if (TextUtils.isEmpty(queryPwd) || queryPwd.length() < 6) {
                            ToastUtils.showToastByResId(this, R.string.common_prompt_for_query_password);
                            break;
                        }
                        result = true;
                        break;
                    // Any type other than 0 to 3 passes once the phone and agreement checks
                    // succeed.
                    default:
                        result = true;
                        break;
                }
            }
            return result;
        } else {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_mobile_phone);
        }
        return false;
    }

    /**
     * Builds the JSON body. The body always carries account and password. Type 0 adds no type key,
     * type 1 asks for a resent captcha, and types 2 and 3 add the captcha or query password. A
     * JSONException gives null, and submitRequest then sends nothing.
     */
    private JSONObject buildRequestBody(int type) {
        JSONObject ret = null;

        try {
            ret = new JSONObject();
            ret.put("account", phoneInput.getText().toString());
            ret.put("password", serviceCodeInput.getText().toString());

            switch (type) {
                case 1:// 获取验证码
                    ret.put("type", "RESEND_CAPTCHA");
                    break;
                case 2:// 提交验证码
                    ret.put("type", "SUBMIT_CAPTCHA");
                    ret.put("captcha", verifiedCodeInput.getText().toString());
                    break;
                case 3:// 查询密码提交
                    ret.put("type", "SUBMIT_QUERY_PWD");
                    ret.put("queryPwd", queryPasswordInput.getText().toString());
                    break;
            }
        } catch (JSONException e) {
            ret = null;
        }

        return ret;
    }

    /**
     * 提交申请
     *
     * @param type 提交的类型：0->登录申请；1->获取验证码；2，提交验证码
     */
    private void submitRequest(int type) {
        try {
            final JSONObject body = buildRequestBody(type);
            if (body != null) {
                // Type 0 goes to the apply endpoint; types 1 to 3 go to the collection endpoint.
                String urlString = "https://api.finance-app.example/jxl/collection";
                if (type == 0) {
                    urlString = "https://api.finance-app.example/jxl/submitApply";
                }
                // Picks the loading-dialog text: a logging-in message in login mode, empty text
                // for a captcha request, and the default dialog otherwise.
                if (!dataLoading) {
                    if (loginMode) {
                        showLoadingDialog("", "正在登录...");
                    } else {
                        if (1 == type) {
                            showLoadingDialog("", "");
                        } else {
                            showLoadingDialog();
                        }
                    }
                } else {
                    showLoadingDialog("", "正在获取数据，请耐心等待...");
                }
                // The callback keeps the request type so the shared reply handlers know which flow
                // they are finishing.
                HttpRequestManager.getInstance().postJson(urlString, body, new SubmitCallback(type));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles replies for all four request types. Each outcome first calls restoreButtons, then
     * branches on the type given at construction.
     */
    private class SubmitCallback extends JsonResponseCallback<JSONObject> {

        private int type = 0;

        public SubmitCallback(int type) {
            this.type = type;
        }

        @Override
        public Class getDataClass() {
            return JSONObject.class;
        }

        /**
         * Every branch ends in dismissLoadingDialog, so the dialog opened by submitRequest is
         * always closed before the result is handled.
         */
        private void restoreButtons() {
            if (!dataLoading) {
                if (loginMode) {
                    dismissLoadingDialog();
                } else {
                    if (1 == type) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                    }
                }
            } else {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onSuccess(JSONObject data) {
            restoreButtons();
            Logger.debug(TAG, "提交成功，数据是:" + data);
            switch (type) {
                case 0:
                    boolean nextStepFlag = false;
                    try {
                        // A login reply must contain isNext, or a request-failed toast is shown.
                        // If nextCode is missing or not an int, nextStep stays 0 and switchMode
                        // shows the query-password input. For example,
                        // {"isNext":true,"nextCode":1} shows the captcha input and starts the
                        // countdown.
                        if (data != null && data.has("isNext")) {
                            nextStepFlag = data.getBoolean("isNext");
                            if (nextStepFlag) {// 是否进入下一步？
                                int nextStep = 0;
                                if (data.has("nextCode")) {
                                    try {
                                        nextStep = data.getInt("nextCode");
                                    } catch (Exception e) {

                                    }
                                }
                                switchMode(false, nextStep);
                            } else {// 授权成功，进入认证中心页面
                                // isNext false means authorization is complete with no further
                                // input.
                                navigateToAuthCenter();
                            }
                        } else {
                            ToastUtils.showToast(UserPhoneCarrierInfoActivity.this, "请求失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(UserPhoneCarrierInfoActivity.this, "请求失败");
                    }
                    break;
                case 1:// 获取验证码成功
                    // A resend succeeded, so the button shows "90s" and the first tick is posted
                    // one second later. CountdownTask takes over from there.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                    getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));
                    getHandler().postDelayed(countdownTask, 1000l);
                    break;
                case 2:
                case 3:// 查询密码提交成功
                    if (1 == step) {
                    }
                    navigateToAuthCenter();
                    break;
            }
        }

        @Override
        public void onListSuccess(ArrayList<JSONObject> list, int totalNum) {
            restoreButtons();
        }

        @Override
        public void onFailure(int errCode, String errMsg, Exception e) {
            restoreButtons();
            // Error code 501 cancels any pending countdown tick and resets the get-code button and
            // counter, so the user can request a new captcha at once.
            if (errCode == 501) {
                getHandler().removeCallbacks(countdownTask);
                ToastUtils.showToast(UserPhoneCarrierInfoActivity.this, "请再次获取验证码");
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.text_for_get_verified_code);
                updateSubmitButton();
                getCodeButton.setTextColor(getResources().getColor(R.color.app_main_color));
                countdownSeconds = 90;
            } else {
                Logger.debug(TAG, "提交失败，数据是:" + errMsg + ",错误码是:" + errCode);
                String error = errMsg;
                // An empty server message is replaced by a generic server-error string, so the
                // toast is never blank.
                if (TextUtils.isEmpty(error)) {
                    error = getResources().getString(R.string.text_for_server_internal_error);
                }
                ToastUtils.showToast(UserPhoneCarrierInfoActivity.this, error);
                // Types 0 and 1 re-enable the get-code button disabled before sending. Type 2
                // refreshes submit, and type 3 needs nothing more than the toast.
                switch (type) {
                    case 0:
                        getCodeButton.setEnabled(true);
                        break;
                    case 1:// 获取验证码失败
                        getCodeButton.setEnabled(true);
                        break;
                    case 2:
                        if (1 == step) {
                        }
                        updateSubmitButton();
                        break;
                }
            }
        }

        @Override
        public long getTimeoutMillis() {
            // Allows up to 120 seconds per request.
            return 120 * 1000;
        }
    }

    /**
     * Opens the auth introduction page with result type 4. CLEAR_TOP removes activities above an
     * existing instance of that page, and finish() removes this screen so Back does not return to
     * it.
     */
    private void navigateToAuthCenter() {
        ToastUtils.showToast(UserPhoneCarrierInfoActivity.this, "通过手机号码验证");
        Intent intent = new Intent();
        intent.setClass(UserPhoneCarrierInfoActivity.this, UserInfoAuthIntroductionActivity.class);
        intent.putExtra("extra_result_for_verified_type", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Set from the server's nextCode by switchMode. A value of 1 means the captcha input is in
     * use; any other value means the query-password input.
     */
    private int step = 0;

    /**
     * Each run subtracts one second. Below zero or at zero it restores the button, refreshes
     * submit and resets the counter to 90; otherwise it shows the remaining seconds and reposts
     * itself. Starting from 90, the first run shows "89s", and the button is enabled again after
     * 90 runs.
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.text_for_get_verified_code);
                updateSubmitButton();
                getCodeButton.setTextColor(getResources().getColor(R.color.app_main_color));
                countdownSeconds = 90;
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));
                getHandler().postDelayed(countdownTask, 1000l);
            }
        }
    }

    /**
     * Login mode hides the whole extra block. Step 1 shows the captcha input and starts the same
     * locked-button countdown as a successful resend. Any other step shows the query-password
     * input instead.
     */
    private void switchMode(boolean loginMode, int step) {
        this.loginMode = loginMode;
        updateSubmitButton();
        this.step = step;
        if (loginMode) {
            verifiedCodeContainer.setVisibility(View.GONE);
        } else {
            verifiedCodeContainer.setVisibility(View.VISIBLE);
            if (1 == step) {
                verifiedInputContainer.setVisibility(View.VISIBLE);
                queryPasswordContainer.setVisibility(View.GONE);
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));
                getHandler().postDelayed(countdownTask, 1000l);
            } else {
                verifiedInputContainer.setVisibility(View.GONE);
                queryPasswordContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
