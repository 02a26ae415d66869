/*
 * Verifies the user's phone by SMS code before the loan flow continues. loadData shows the timeout
 * prompt and posts a CodeCountdown tick each second on the shared handler. When the count runs
 * out, the "get code" link replaces the prompt, and tapping it calls requestSmsCode, which
 * restarts the countdown once sending succeeds. A TextWatcher keeps codeEntered in step with the
 * input and so enables the confirm button. Confirming calls submitVerifyCode, which opens the
 * bank-info screen and finishes this one on success. onBeforeExit removes the pending tick so no
 * countdown runs after exit.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.DebugSwitch;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.JsonCallback;
import com.brivotia.finance.httpclient.kfclient.entity.NewHttpResult;
import com.brivotia.finance.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneVerificationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UserPhoneVerificationActivity.class.getSimpleName();

    //view layer
    private TextView phoneText;
    private EditText verifyCodeInput;
    private FrameLayout regetCodeContainer;
    private TextView confirmButton;
    private TextView getCodeText;
    private TextView countdownPromptText;
    /**
     * Set only by the TextWatcher in initViews; drives the confirm button's enabled state and
     * background.
     */
    private boolean codeEntered = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_phone_verification;
    }

    /**
     * Created once and reused, so the instance that onBeforeExit removes is the same Runnable
     * that was posted. A fresh instance would leave the pending ticks running.
     */
    private CodeCountdown countdownTask = null;
    private CodeCountdown getCountdownTask(){
        if(countdownTask == null){
            countdownTask = new CodeCountdown();
        }
        return countdownTask;
    }

    @Override
    protected String getPageTitle() {
        return "验证手机";
    }

    /**
     * Shared by loadData, CodeCountdown and the send-success callback; it is put back to 60 when a
     * countdown ends and when a new code is sent.
     */
    private int countdownSeconds = 60; //60s countdown

    /**
     * Enables the button and picks the orange or gray background from codeEntered; called once in
     * initViews so the button starts disabled, since codeEntered is false at first.
     */
    private void updateConfirmButton(){
        confirmButton.setEnabled(codeEntered);
        if (codeEntered) {
            confirmButton.setBackgroundResource(R.drawable.sl_bg_orange_button);
        } else {
            confirmButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        countdownPromptText.setVisibility(View.VISIBLE);
        getCodeText.setVisibility(View.GONE);
        // The prompt shows the full 60 right away, and the first decrement comes one second later.
        countdownPromptText.setText(getString(R.string.prompt_for_code_timeout, String.valueOf(countdownSeconds)));

        // Delaying the first tick by 1000 ms keeps "60" on screen for a whole second before it
        // becomes 59.
        getHandler().postDelayed(getCountdownTask(), 1000); //start to countdown
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();
        if(countdownTask != null){
            getHandler().removeCallbacks(countdownTask);
        }
    }

    /**
     * Each run lowers countdownSeconds by one and reposts itself until it reaches zero. Starting
     * from 60, the prompt shows 59 down to 1; on the tick that reaches 0 it hides the prompt,
     * shows the link, resets to 60 and does not repost.
     */
    private class CodeCountdown implements Runnable{
        @Override
        public void run() {
            countdownSeconds--;
            if(countdownSeconds <= 0){
                //stop the code timer
                countdownPromptText.setVisibility(View.GONE);
                getCodeText.setVisibility(View.VISIBLE);

                // Resetting here means the next countdown, started from the send-success callback,
                // begins at 60 again.
                countdownSeconds = 60;
            }else{
                countdownPromptText.setVisibility(View.VISIBLE);
                getCodeText.setVisibility(View.GONE);

                countdownPromptText.setText(getString(R.string.prompt_for_code_timeout, String.valueOf(countdownSeconds)));
                getHandler().postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        phoneText = findViewCompat(R.id.txt_for_register_phone);
        phoneText.setText(UserSessionStore.getDisplayPhone());

        verifyCodeInput = findViewCompat(R.id.edt_for_received_verified_code);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as entered; the code's length and content are not
                // checked here.
                if(s!=null && s.length() > 0){
                    codeEntered = true;
                }else{
                    codeEntered = false;
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        regetCodeContainer = findViewCompat(R.id.fl_reget_verified_code_container);
        getCodeText = findViewCompat(R.id.txt_get_phone_verified_code);
        getCodeText.setOnClickListener(this);
        countdownPromptText = findViewCompat(R.id.prompt_for_next_get_phone_verified_code);

        confirmButton = findViewCompat(R.id.btn_for_confirm_verified_code);
        confirmButton.setOnClickListener(this);

        // Applies the initial codeEntered (false) before any text is typed.
        updateConfirmButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_get_phone_verified_code:
                requestSmsCode();
                break;
            case R.id.btn_for_confirm_verified_code:
                Logger.debug(TAG, "提交验证");
                submitVerifyCode();
                break;
        }
    }

    /**
     * Sends the account phone from getUserPhone, not the display string shown in phoneText, and
     * asks the server to send an SMS code.
     */
    private void requestSmsCode() {
        JSONObject json = new JSONObject();
        try{
            json.put("phoneNo", UserSessionStore.getUserPhone());
            // Disabling the link while the request is in flight stops repeated taps from sending
            // several requests; both callbacks enable it again.
            getCodeText.setEnabled(false);
            ApiClient.getInstance().post("https://api.loanapp.example/smsCode/sendSmsCode", json, new JsonCallback<String>() {
                @Override
                protected TypeReference<?> getTypeReference() {
                    // Makes JsonCallback parse the response as NewHttpResult<String>, so onSuccess
                    // gets its string data.
                    return new TypeReference<NewHttpResult<String>>(){};
                }

                @Override
                public void onSuccess(String data) {
                    getCodeText.setEnabled(true);
                    Logger.debug(TAG, "验证码已经发送,准备进入下一个页面");
                    ToastUtils.showToast(UserPhoneVerificationActivity.this, "验证码已发送");
                    // With DebugSwitch.enabled and non-empty returned data, the data is put into
                    // the input, which fires the TextWatcher and enables confirm.
                    if(DebugSwitch.enabled){
                        if(StringUtils.isNotEmpty(data)){
                            verifyCodeInput.setText(data);
                        }
                    }

                    // Restarts the countdown from 60 with the same reusable task, swapping the
                    // link back to the prompt.
                    countdownSeconds = 60;
                    countdownPromptText.setVisibility(View.VISIBLE);
                    getCodeText.setVisibility(View.GONE);
                    countdownPromptText.setText(getString(R.string.prompt_for_code_timeout, String.valueOf(countdownSeconds)));
                    getHandler().postDelayed(getCountdownTask(), 1000); //start to countdown
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Shows the server's message, or the generic internal-error string when the
                    // message is null or empty.
                    String toastMsg = TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.text_for_server_internal_error) : errorMessage;
                    ToastUtils.showToast(UserPhoneVerificationActivity.this, toastMsg);
                    getCodeText.setEnabled(true);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * Posts the phone and the typed code for checking; the code is sent as typed, with no
     * trimming.
     */
    private void submitVerifyCode(){
        JSONObject json = new JSONObject();
        try{
            json.put("phoneNo", UserSessionStore.getUserPhone());
            json.put("verifyCode", verifyCodeInput.getText().toString());

            ApiClient.getInstance().post("https://api.loanapp.example/smsCode/checkSmsCode", json, new JsonCallback<String>() {
                @Override
                protected TypeReference<?> getTypeReference() {
                    return new TypeReference<NewHttpResult<String>>(){};
                }

                @Override
                public void onSuccess(String data) {
                    Logger.debug(TAG, "验证码正确，准备进入下一个页面");

                    Intent intent = new Intent();
                    intent.setClass(UserPhoneVerificationActivity.this, SumbitLoanForBankInfoNewActivity.class);
                    // The target activity receives this extra as true to show that the phone check
                    // passed.
                    intent.putExtra("extra_verified_user_register_phone_success", true);
                    // CLEAR_TOP removes the activities above an existing instance of the target,
                    // and finish() removes this screen from the stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    String toastMsg = TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.text_for_server_internal_error) : errorMessage;
                    // On a failed check the user stays on this screen and can edit the code and
                    // confirm again.
                    ToastUtils.showToast(UserPhoneVerificationActivity.this, toastMsg);
                }
            });
        }catch (JSONException e){

        }
    }
}
