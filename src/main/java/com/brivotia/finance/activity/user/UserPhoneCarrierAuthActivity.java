/*
 * Runs the carrier authentication screen, where the user types a carrier service password and
 * agrees to a protocol before submitting. The submit button is enabled only while the password has
 * at least six characters. The protocol flag is checked when the button is clicked. The password
 * post, the captcha post and the status poll all pass the server result to handleAuthResult, which
 * navigates away, shows a notice, opens a captcha dialog or schedules another poll. Polling reuses
 * one Runnable on the activity handler, and onBeforeExit removes it so no queued poll runs after
 * the page is left.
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
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.InputDialog;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.CarrierAuthResultItem;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 说明：运营商认证页面（提交运营商服务密码进行认证）
 */
public class UserPhoneCarrierAuthActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UserPhoneCarrierAuthActivity.class.getSimpleName();

    /**
     * Filled from the session's display phone in initViews; no other code here reads or changes
     * it.
     */
    private EditText phoneText = null;

    private TextView submitButton = null;

    private ImageView serviceCodeIcon = null;
    private EditText serviceCodeInput = null;

    private View underlineView = null;

    /**
     * Set by the text watcher on every edit and read only by updateSubmitButton, so the button
     * state always follows the current input length.
     */
    private boolean codeReady = false;

    private LinearLayout protocolContainer;
    private ImageView agreedStatusIcon;
    private TextView protocolText;

    private TextView forgetPasswordView;
    /**
     * Starts true, so a user who never touches the checkbox row can submit; only onClick changes
     * it and only validateInput reads it.
     */
    private boolean protocolAgreed = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_phone_carrier_auth;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_carrier_authentication_page_title);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        phoneText = findViewCompat(R.id.txt_user_register_phone);
        // The phone number comes from the session store rather than user input, so this page
        // authenticates the number already on file.
        phoneText.setText(UserSessionStore.getDisplayPhone());
        submitButton = findViewCompat(R.id.txt_submit_carrier_info_verify);
        submitButton.setOnClickListener(this);

        forgetPasswordView = findViewCompat(R.id.txt_forget_service_password);
        forgetPasswordView.setOnClickListener(this);

        serviceCodeInput = findViewCompat(R.id.edt_carrier_service_code);

        serviceCodeIcon = findViewCompat(R.id.img_for_service_code_icon);

        underlineView = findViewCompat(R.id.view_for_input_underline);

        // Focus only changes how the field looks: an orange icon and the main color while editing,
        // a gray icon and the separator color otherwise.
        serviceCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    serviceCodeIcon.setImageResource(R.mipmap.icon_for_orange_password);
                    underlineView.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                } else {
                    serviceCodeIcon.setImageResource(R.mipmap.icon_for_gray_password);
                    underlineView.setBackgroundColor(getResources().getColor(R.color.app_global_seperator_color));
                }
            }
        });

        serviceCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change, including deletions. For example, 5 characters
                // disables the button and a 6th enables it.
                if (s.length() >= 6) {
                    codeReady = true;
                } else {
                    codeReady = false;
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        protocolContainer = findViewCompat(R.id.ll_agreed_carrier_protocol_container);
        protocolContainer.setOnClickListener(this);
        agreedStatusIcon = findViewCompat(R.id.img_for_agreed_status);
        protocolText = findViewCompat(R.id.txt_read_carrier_protocol);
        protocolText.setOnClickListener(this);

        // Run once at setup so the button starts disabled, because codeReady is false and the
        // field is empty.
        updateSubmitButton();
    }

    /**
     * One instance is shared through getPollTask, so every scheduled poll is the same Runnable
     * object. onBeforeExit can then remove it by identity, and attemptCount keeps counting across
     * reposts of the same object.
     */
    private class PollCarrierStatusTask implements Runnable {
        // 连续失败次数，跨多次轮询累计
        private int attemptCount = 0;

        @Override
        public void run() {
            // Sends no body; a reply goes through handleAuthResult, which posts this same task
            // again if the status is still in progress.
            HttpRequestManager.getInstance().postJson("https://api.lender.example/telecom/status", (JSONObject)null,
                    new JsonResponseCallback<CarrierAuthResultItem>() {
                        @Override
                        public Class<CarrierAuthResultItem> getDataClass() {
                            return CarrierAuthResultItem.class;
                        }

                        @Override
                        public void onSuccess(CarrierAuthResultItem data) {
                            // A reply resets the streak. For example, fail, fail, then an
                            // in-progress reply, then fail leaves the count at 1, not 3.
                            attemptCount = 0;
                            handleAuthResult(data);
                        }

                        @Override
                        public void onListSuccess(ArrayList<CarrierAuthResultItem> dataList, int total) {

                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage, Exception e) {
                            ++attemptCount;

                            // Failures 1 to 4 retry after 3000 ms. The 5th gives up, resets the
                            // count for a later round, closes the tip dialog left open by status
                            // 3, and reports the error. Example: if every request fails, 5
                            // requests are sent with 4 × 3000 ms = 12 s of delay between them.
                            // No retry once the page was left.
                            if (!isAlive()) {
                                return;
                            }
                            if (attemptCount < 5) {
                                getHandler().postDelayed(getPollTask(), 3000L);
                            } else {
                                attemptCount = 0;
                                dismissLoadingDialog();
                                ToastUtils.showToast(UserPhoneCarrierAuthActivity.this, "服务器异常，请稍后重试!");
                                AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                        R.string.monitor_event_id_for_submit_user_carriers_failed,
                                        UserSessionStore.buildErrorResult(statusCode, errorMessage));
                            }
                        }
                    });
        }
    }

    private PollCarrierStatusTask pollTask = null;

    /**
     * Created lazily on first use so that handleAuthResult and the retry path both get the same
     * instance.
     */
    private PollCarrierStatusTask getPollTask() {
        if (null == pollTask) {
            pollTask = new PollCarrierStatusTask();
        }

        return pollTask;
    }

    /**
     * Only the input length decides the button state; protocol agreement is checked later, at
     * click time.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(codeReady);

        if (codeReady) {
            submitButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();

        // Removes only a poll still waiting in the handler queue. A request already sent still
        // calls back, and the isAlive checks drop its result.
        if (null != pollTask) {
            getHandler().removeCallbacks(pollTask);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit_carrier_info_verify:
                // Validation runs again at click time because the protocol flag is not part of the
                // button's enabled state.
                if (validateInput()) {
                    submitPassword();
                }
                break;
            case R.id.ll_agreed_carrier_protocol_container:
                // Each tap flips the flag and redraws the checkbox icon to match.
                protocolAgreed = !protocolAgreed;

                updateAgreedIcon(protocolAgreed);

                break;
            case R.id.txt_read_carrier_protocol:
                // Opening the protocol page counts as agreeing, so the flag and icon are set
                // before the web page starts.
                protocolAgreed = true;
                updateAgreedIcon(protocolAgreed);

                ActivityNavigator.startWebViewActivity(this,
                        "https://s3.cn-north-1.amazonaws.com.cn/img.lender.example/agreement/operatorGreement.html",
                        "手机运营商授权协议");

                break;
            case R.id.txt_forget_service_password:
                ActivityNavigator.startWebViewActivity(this,
                        "https://s3.cn-north-1.amazonaws.com.cn/img.lender.example/agreement/yidong.html",
                        "忘记服务密码");

                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog before posting. Each callback path dismisses it, and a parsed
     * result is handed to handleAuthResult. If building the parameters throws, neither the dialog
     * nor the request happens.
     */
    private void submitPassword() {
        JSONObject params = new JSONObject();

        try {
            params.put("password", serviceCodeInput.getText().toString());

            showLoadingDialog();

            HttpRequestManager.getInstance().postJson("https://api.lender.example/telecom/identify/password", params,
                    new JsonResponseCallback<CarrierAuthResultItem>() {
                        @Override
                        public Class getDataClass() {
                            return CarrierAuthResultItem.class;
                        }

                        @Override
                        public void onSuccess(CarrierAuthResultItem data) {
                            dismissLoadingDialog();

                            handleAuthResult(data);
                        }

                        @Override
                        public void onListSuccess(ArrayList dataList, int total) {
                            // A list reply is not used; it only closes the loading dialog and
                            // leaves the user on the page.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage, Exception e) {
                            dismissLoadingDialog();

                            AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                    R.string.monitor_event_id_for_submit_user_carriers_failed,
                                    UserSessionStore.buildErrorResult(statusCode, errorMessage));

                            // An empty or null server message falls back to the generic
                            // server-error string; otherwise the server's text is shown as is.
                            String prompt = TextUtils.isEmpty(errorMessage) ?
                                    getResources().getString(R.string.text_for_server_internal_error) : errorMessage;

                            ToastUtils.showToast(UserPhoneCarrierAuthActivity.this, prompt);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Shows a toast, then opens the introduction screen with a verified-type extra of 4.
     * FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing instance of that screen, and
     * finish removes this page.
     */
    private void openAuthCenter() {
        ToastUtils.showToast(this, "通过手机号码验证");

        Intent intent = new Intent();
        intent.setClass(UserPhoneCarrierAuthActivity.this, UserInfoAuthIntroductionActivity.class);
        intent.putExtra("extra_result_for_verified_type", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finish();
    }

    /**
     * Dispatches on the server status. Null results and statuses outside 1 to 6 are ignored, which
     * leaves any open tip dialog in place. A result that comes after the page was left is dropped
     * too, so no poll outlives the page.
     */
    private void handleAuthResult(CarrierAuthResultItem resultItem) {
        if (null != resultItem && isAlive()) {
            switch(resultItem.status) {
                // 认证通过
                case CarrierAuthResultItem.CARRIER_AUTH_RESULT_SUCCESS:
                    // The loading dialog is closed before leaving so it does not remain attached
                    // to a finishing activity.
                    dismissLoadingDialog();

                    openAuthCenter();

                    AnalyticsEvents.onEvent(UserPhoneCarrierAuthActivity.this,
                            R.string.monitor_event_id_for_submit_user_carriers_success);

                    break;

                // 认证失败
                case CarrierAuthResultItem.CARRIER_AUTH_RESULT_FAILED:
                    dismissLoadingDialog();

                    // The notice dialog shows the server's message; it is shown before the
                    // analytics event is recorded.
                    showNoticeDialog(resultItem);

                    if (null != resultItem) {
                        AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                R.string.monitor_event_id_for_submit_user_carriers_failed,
                                UserSessionStore.buildErrorResult(resultItem.status, resultItem.message));
                    } else {
                        AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                R.string.monitor_event_id_for_submit_user_carriers_failed,
                                UserSessionStore.buildErrorResult(Integer.MAX_VALUE, null));
                    }

                    break;

                // 处理中，3秒后轮询认证状态
                case CarrierAuthResultItem.CARRIER_AUTH_RESULT_IN_PROGRESS:
                    // The loading dialog stays open with the server message as its text. Each
                    // in-progress reply schedules exactly one poll 3000 ms later, so polling
                    // continues until another status arrives or five requests in a row fail.
                    showLoadingDialog("", resultItem.message);

                    getHandler().postDelayed(getPollTask(), 3000L);

                    break;

                // 需要用户输入验证码
                case CarrierAuthResultItem.CARRIER_AUTH_RESULT_NEED_INPUT:
                    dismissLoadingDialog();

                    // The loading dialog is closed first so the captcha dialog is the only dialog
                    // in front.
                    showCarrierInputDialog(resultItem);

                    break;

                case CarrierAuthResultItem.CARRIER_AUTH_RESULT_PROHIBITED:
                    dismissLoadingDialog();

                    ToastUtils.showToast(this, "目前无法做运营商认证!");

                    if (null != resultItem) {
                        AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                R.string.monitor_event_id_for_submit_user_carriers_failed,
                                UserSessionStore.buildErrorResult(resultItem.status, resultItem.message));
                    } else {
                        AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                R.string.monitor_event_id_for_submit_user_carriers_failed,
                                UserSessionStore.buildErrorResult(Integer.MAX_VALUE, null));
                    }

                    break;

                // Navigates like the success case but records no success event.
                case 6:
                    dismissLoadingDialog();

                    openAuthCenter();

                    break;
            }
        }
    }

    /**
     * Shows nothing when the result has no input item. The loading dialog is already closed at
     * that point, so the user is left on the page.
     */
    private void showCarrierInputDialog(CarrierAuthResultItem resultItem) {
        if (null != resultItem && null != resultItem.carrierAuthInputItem) {
            InputDialog dialog = new InputDialog(this)
                    .setTitleText((CharSequence) resultItem.carrierAuthInputItem.title)
                    .setHint(resultItem.carrierAuthInputItem.editPlaceHolder)
                    .setLeftButtonText("取消")
                    .setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug(TAG, "用户点击了确定");

                            // The captcha is read from the clicked view's tag as a String. For
                            // example, "abc" gets the length toast and "1234" is submitted.
                            String captcha = (String) v.getTag();
                            if (!TextUtils.isEmpty(captcha) && captcha.length() >= 4) {
                                submitCaptcha(captcha);
                            } else {
                                ToastUtils.showToast(UserPhoneCarrierAuthActivity.this, "输入的长度不合法");
                            }
                        }
                    });


            // The back key and touches outside the dialog do not cancel it, so the user has to use
            // one of its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        }
    }

    /**
     * Follows the same pattern as submitPassword. Its result also goes through handleAuthResult,
     * so a captcha reply can lead to success, another captcha or polling.
     */
    private void submitCaptcha(String captcha) {
        JSONObject params = new JSONObject();

        try {
            params.put("captcha", captcha);

            showLoadingDialog();

            HttpRequestManager.getInstance().postJson("https://api.lender.example/telecom/identify/captcha", params,
                    new JsonResponseCallback<CarrierAuthResultItem>() {
                        @Override
                        public Class getDataClass() {
                            return CarrierAuthResultItem.class;
                        }

                        @Override
                        public void onSuccess(CarrierAuthResultItem data) {
                            dismissLoadingDialog();

                            handleAuthResult(data);
                        }

                        @Override
                        public void onListSuccess(ArrayList dataList, int total) {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage, Exception e) {
                            dismissLoadingDialog();

                            // Uses the same empty-message fallback as the password submit.
                            String prompt = TextUtils.isEmpty(errorMessage) ?
                                    getResources().getString(R.string.text_for_server_internal_error) : errorMessage;

                            ToastUtils.showToast(UserPhoneCarrierAuthActivity.this, prompt);

                            AnalyticsEvents.onEventWithParams(UserPhoneCarrierAuthActivity.this,
                                    R.string.monitor_event_id_for_submit_user_carriers_failed,
                                    UserSessionStore.buildErrorResult(statusCode, errorMessage));
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Shows the server's failure message in a dialog that cannot be cancelled. Its only button has
     * an empty listener, so tapping it has no effect on the page.
     */
    private void showNoticeDialog(CarrierAuthResultItem authResultItem) {
        if (null != authResultItem) {
            MessageDialog dialog = new MessageDialog(this)
                    .setTitleText("运营商认证")
                    .setIconResource(R.mipmap.icon_notification)
                    .setContentText(authResultItem.message)
                    .setLeftButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        }
    }

    /**
     * The protocol is checked first, so when both checks fail only the protocol toast appears. The
     * length rule matches codeReady's: "12345" is rejected and "123456" passes.
     */
    private boolean validateInput() {
        if (!protocolAgreed) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_carrier_protocol);

            return false;
        }

    String serviceCode = serviceCodeInput.getText().toString();
        if (!TextUtils.isEmpty(serviceCode) && serviceCode.length() >= 6) {
            return true;
        }

        ToastUtils.showToastByResId(this, R.string.carrier_error_prompt_for_service_code);

        return false;
    }

    /**
     * Only onClick calls this, so until the first tap the checkbox icon is whatever the layout
     * shows.
     */
    private void updateAgreedIcon(boolean agreed) {
        if (agreed) {
            agreedStatusIcon.setImageResource(R.mipmap.ic_multi_choice_checked);
        } else {
            agreedStatusIcon.setImageResource(R.mipmap.ic_multi_choice_selected_disable);
        }
    }
}
