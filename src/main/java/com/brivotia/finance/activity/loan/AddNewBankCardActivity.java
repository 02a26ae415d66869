/*
 * Collects a new bank card's number, issuing bank, reserved phone number and SMS code, then binds
 * the card through two server calls: requestVerifiedCode asks for an SMS code, and submitBinding
 * sends that code back. Flags kept in formState decide through updateSubmitState whether the
 * submit button is enabled. Three text watchers and the bank selection update those flags, while
 * canRequestVerifiedCode and buildSubmitEntity run the field checks on click. The calls must go in
 * order: a code request has to succeed first, which sets codeSent and, outside reverify mode,
 * stores the cardVerifySn and authToken that the binding request sends. A handler-driven
 * CountdownTask locks the code button for 60 seconds after each code is sent.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.BitFlagUtils;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 增加新的银行卡的Activity类
 */
public class AddNewBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used for every Logger call in this activity.
     */
    private static final String TAG = AddNewBankCardActivity.class.getSimpleName();

    private TextView holderNameText = null;

    private EditText cardNoInput = null;

    private TextView bankNameText = null;

    private EditText reservedPhoneInput = null;

    private TextView getCodeButton = null;

    private TextView submitButton = null;

    /**
     * Selected bank, taken from the launching intent or from the bank picker result; in reverify
     * mode its cardVerifySn is the card identifier that both server requests send.
     */
    private BankInfoEntity bankInfo = null;

    /**
     * Outside reverify mode this is read from a successful code request's response and sent with
     * the binding request; it is null until such a response arrives.
     */
    private String cardVerifySn = null;

    /**
     * Paired with cardVerifySn: stored from the same code response and sent only by the
     * non-reverify binding request.
     */
    private String authToken = null;

    /**
     * 存储表单各个项是否填写了值的状态
     */
    private int formState = 0;

    /**
     * 记录是从哪里过来的
     */
    private int sourceType = 0;

    /**
     * Chooses where a successful binding leads: 1 goes to the home page, 2 to the loan info page,
     * 3 back to the loan form, and any other value to the bound cards list.
     */
    private int operationType = 0;

    /**
     * A single Runnable instance, so onBeforeExit can remove exactly the callback that was posted.
     */
    private CountdownTask countdownTask = new CountdownTask();

    /**
     * Seconds still shown on the code button; CountdownTask lowers it once per second and resets
     * it to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;

    /**
     * Arrow on the bank row, hidden in reverify mode where the bank cannot be changed.
     */
    private ImageView selectBankImage;

    private ImageView selectedBankIcon;

    /**
     * 标记对应的银行验证码是否已经被发送了
     */
    private boolean codeSent = false;

    /**
     * 表明是否是重新验证银行卡
     */
    private boolean reverifyMode = false;

    /**
     * SMS code field; its watcher supplies the fourth flag needed to enable submit.
     */
    private EditText verifiedCodeInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_bank_card;
    }

    @Override
    protected String getPageTitle() {
        // Reverify mode uses a fixed title instead of the add-card string resource.
        if (reverifyMode) {
            return "重新验证银行卡";
        }
        return getString(R.string.text_for_add_bank_info_title_label);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are optional: bankInfo stays null and sourceType stays 0 when the launcher
        // does not supply them.
        bankInfo = (BankInfoEntity) getIntent().getSerializableExtra("extra_selected_bank_info");
        sourceType = getIntent().getIntExtra("extra_from_resource", 0);

        // Missing extras default to false and 0, which is the normal add flow whose success leads
        // to the bound cards list.
        reverifyMode = getIntent().getBooleanExtra("extra_is_reverify_bank_card_tag", false);
        operationType = getIntent().getIntExtra("extra_operation_type", 0);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        holderNameText = findViewCompat(R.id.txt_bank_holder_name);
        // The holder name comes from the ID-card name in the session and is only displayed; a
        // missing name is shown as empty text rather than left unset.
        String accountName = UserSessionStore.getUserNameInIdCard(this);
        if (TextUtils.isEmpty(accountName)) {
            accountName = "";
        }
        holderNameText.setText(accountName);
        cardNoInput = findViewCompat(R.id.edt_user_bank_card_no);
        cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than six characters counts as filled and sets flag 1. For example, a
                // 7-digit entry sets it and deleting back to 6 clears it; the real card check
                // waits for isValidBankCardNo on click.
                if (s.length() > 6) {
                    formState = BitFlagUtils.setFlag(formState, 1);
                } else {
                    formState = BitFlagUtils.clearFlag(formState, 1);
                }
                // Each change rechecks all four flags, so the button follows the form while the
                // user types.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bankNameText = findViewCompat(R.id.txt_bank_belongs_info);
        reservedPhoneInput = findViewCompat(R.id.edt_bank_reserved_phone_num);
        reservedPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same more-than-6 rule as the card field, marking the phone with 4. The real
                // format check is isMobilePhone.
                if (s.length() > 6) {
                    formState = BitFlagUtils.setFlag(formState, 4);
                } else {
                    formState = BitFlagUtils.clearFlag(formState, 4);
                }

                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifiedCodeInput = findViewCompat(R.id.edt_user_input_verified_code);
        verifiedCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code counts as filled at four or more characters, which sets flag 8.
                if (s.length() >= 4) {
                    formState = BitFlagUtils.setFlag(formState, 8);
                } else {
                    formState = BitFlagUtils.clearFlag(formState, 8);
                }

                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = findViewCompat(R.id.txt_submit_bank_info);
        submitButton.setOnClickListener(this);

        LinearLayout selectBankLayout = findViewCompat(R.id.ll_bank_belogns_info_container);
        selectBankImage = findViewCompat(R.id.img_for_select_new_bank);
        selectedBankIcon = findViewCompat(R.id.img_selected_bank_icon);

        // Tapping the bank row opens the bank picker, whose choice comes back through
        // onActivityResult.
        selectBankLayout.setOnClickListener(this);

        getCodeButton = findViewCompat(R.id.txt_get_verified_code);
        getCodeButton.setOnClickListener(this);

        // A bank passed in by the launcher prefills the form: it always sets flag 2, and a stored
        // card number also fills and locks the card field and sets flag 1.
        if (bankInfo != null) {
            bankNameText.setText(bankInfo.bankName);
            bankNameText.setTextColor(getImportantElementColor());

            if (reverifyMode) {
                //表明这个是重新补全银行卡信息所以，不可以修改银行。
                selectBankLayout.setEnabled(false);
                selectBankImage.setVisibility(View.INVISIBLE);
            }

            //说明银行的数据项已经选择了
            formState = BitFlagUtils.setFlag(formState, 2);
            // setText already runs the card watcher, but setting flag 1 directly also covers a
            // stored number of six characters or fewer.
            if (StringUtils.isNotEmpty(bankInfo.cardNo)) {
                cardNoInput.setText(bankInfo.cardNo);
                cardNoInput.setEnabled(false);

                //表明银行卡数据项已经填写过了
                formState = BitFlagUtils.setFlag(formState, 1);
            }
            if (StringUtils.isNotEmpty(bankInfo.iconUrl)) {
                // A bundled default bank icon serves as the placeholder while loading, and as the
                // image when there is no icon URL.
                ImageLoader.loadImage(this, bankInfo.iconUrl, R.mipmap.icon_for_bank_icbc, selectedBankIcon);
            } else {
                selectedBankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }
        }

        // This first check uses only the prefilled flags; with no bank passed in, the button
        // starts disabled.
        updateSubmitState();
    }

    /**
     * 生成提交银行信息实体类
     */
    private TSBankInfoEntity buildSubmitEntity() {
        // Runs the same checks as canRequestVerifiedCode, in the same order, then also requires
        // codeSent and a non-empty code. The first check that fails shows its toast and returns
        // null. onClick only tests the result for null, because submitBinding reads the views
        // itself.
        TSBankInfoEntity submitEntity = new TSBankInfoEntity();

        String cardNo = null;
        // In reverify mode the card number is not checked and bankNo stays null; the reverify
        // request identifies the card by bankInfo.cardVerifySn instead.
        if (!reverifyMode) {
            //非重新验证银行卡
            cardNo = cardNoInput.getText().toString();
            if (TextUtils.isEmpty(cardNo) || !BitFlagUtils.isValidBankCardNo(cardNo)) {
                ToastUtils.showToastByResId(this, R.string.bank_card_prompt_for_card_no);

                return null;
            }
        }
        submitEntity.bankNo = cardNo;

        String bankName = bankNameText.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToastByResId(this, R.string.bank_card_prompt_for_selected_bank);

            return null;
        }
        submitEntity.bankName = bankName;

        String phoneNum = reservedPhoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !StringUtils.isMobilePhone(phoneNum)) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_mobile_phone);

            return null;
        }
        submitEntity.bankReservedPhoneNum = reservedPhoneInput.getText().toString();

        // codeSent becomes true only after a successful code request, so a code typed before that
        // is refused.
        if (!codeSent) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_first_get_verified_code);

            return null;
        }

        // Any non-empty code passes here; the four-character minimum is enforced only through the
        // button's enabled state.
        if (TextUtils.isEmpty(verifiedCodeInput.getText().toString())) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_verified_code);

            return null;
        }

        return submitEntity;
    }

    /**
     * 判断是否可以向服务器请求验证码
     */
    private boolean canRequestVerifiedCode() {
        // Checks card number (skipped in reverify mode), bank and phone. The code itself is not
        // checked, since it is what is being requested.
        if (!reverifyMode) {
            //非重新验证银行卡
            String cardNo = cardNoInput.getText().toString();
            if (TextUtils.isEmpty(cardNo) || !BitFlagUtils.isValidBankCardNo(cardNo)) {
                ToastUtils.showToastByResId(this, R.string.bank_card_prompt_for_card_no);

                return false;
            }
        }

        String bankName = bankNameText.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToastByResId(this, R.string.bank_card_prompt_for_selected_bank);

            return false;
        }

        String mobile = reservedPhoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile) || !StringUtils.isMobilePhone(mobile)) {
            ToastUtils.showToastByResId(this, R.string.common_prompt_for_mobile_phone);

            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_belogns_info_container:
                //跳转到选择银行列表
                ActivityNavigator.startSupportBankSelectActivity(this, 1, false);

                break;
            case R.id.txt_get_verified_code:
                //请求验证码
                if (canRequestVerifiedCode()) {
                    requestVerifiedCode();
                }
                break;
            case R.id.txt_submit_bank_info:
                //结束绑定银行的关键步骤
                if (buildSubmitEntity() != null) {
                    submitBinding();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 505 carries a picked bank; every other result goes to the base class. A
        // null bank in the extra clears flag 2, which disables submit.
        if (resultCode == 505) {
            if (data != null && data.hasExtra("extra_user_selected_bank_info")) {
                bankInfo = (BankInfoEntity) data.getSerializableExtra("extra_user_selected_bank_info");
                if (bankInfo != null) {
                    bankNameText.setText(bankInfo.bankName);
                    bankNameText.setTextColor(getImportantElementColor());

                    if (StringUtils.isNotEmpty(bankInfo.iconUrl)) {
                        ImageLoader.loadImage(this, bankInfo.iconUrl, R.mipmap.icon_for_bank_icbc, selectedBankIcon);
                    } else {
                        selectedBankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
                    }

                    formState = BitFlagUtils.setFlag(formState, 2);
                } else {
                    formState = BitFlagUtils.clearFlag(formState, 2);
                }
                updateSubmitState();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState() {
        boolean enableState = false;
        // Enabled only when all four flags are set: card 1, bank 2, phone 4, code 8. For example,
        // 1 + 2 + 4 = 7 keeps submit disabled until the code field reaches four characters and the
        // value becomes 0x0F.
        if (0x0F == (formState & 0x0F)) {
            enableState = true;
        }
        submitButton.setEnabled(enableState);
        if (enableState) {
            submitButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    /**
     * 提交银行卡绑定信息
     */
    private void submitBinding() {
        JSONObject object = new JSONObject();
        try {
            String verifiedCode = verifiedCodeInput.getText().toString();
            String url = null;
            // Reverify sends the stored card's cardVerifySn, the phone and the code. The normal
            // path sends the cardVerifySn and authToken saved by requestVerifiedCode, which the
            // codeSent check in buildSubmitEntity ties to a successful code reply.
            if (reverifyMode) {
                url = "https://api.lender.example/bankCardBind/reverifyBankCard";
                String phoneNum = reservedPhoneInput.getText().toString();

                if (bankInfo != null) {
                    object.put("cardVerifySn", bankInfo.cardVerifySn);
                }
                object.put("registerPhoneNo", phoneNum);
                object.put("smsCode", verifiedCode);
            } else {
                url = "https://api.lender.example/bankCardBind/bankCardAuth";
                object.put("cardVerifySn", cardVerifySn);
                object.put("smsCode", verifiedCode);
                object.put("authToken", authToken);
            }
            showLoadingDialog();

            // The button is greyed out during the request so a second tap cannot resend; each
            // callback restores it from formState through updateSubmitState.
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);

            HttpRequestManager.getInstance().postJson(url, object, new JsonResponseCallback<TSBankInfoEntity>() {
                @Override
                public Class getDataClass() {
                    return TSBankInfoEntity.class;
                }

                @Override
                public void onSuccess(TSBankInfoEntity result) {
                    dismissLoadingDialog();
                    updateSubmitState();
                    Logger.log(TAG, "银行卡验证的结果是:" + result);
                    AnalyticsEvents.onEvent(AddNewBankCardActivity.this, R.string.monitor_event_id_for_user_bind_card_success);


                    Intent intent = new Intent();
                    // Destinations 1, 3 and the default reopen a page with FLAG_ACTIVITY_CLEAR_TOP
                    // and finish this one; destination 2 starts the loan info page without
                    // finishing here.
                    if (operationType == 1) {
                        //刷新首页信息后回到首页
                        UserSessionStore.refreshHomePageInfo(true);
                        // The home page receives the bound card and is asked to show its prompt
                        // dialog, after the session is told to refresh home data.
                        intent.setClass(AddNewBankCardActivity.this, MainActivity.class);
                        intent.putExtra("extra_result_for_added_bank_info", result);
                        intent.putExtra("extra_display_prompt_dialog", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    } else if (operationType == 2) {
                        ActivityNavigator.startMyLoanInfoActivity(AddNewBankCardActivity.this, true, true);
                    } else if (operationType == 3) {
                        //回到提交借款表单页面
                        intent.setClass(AddNewBankCardActivity.this, SumbitLoanForBankInfoNewActivity.class);
                        intent.putExtra("extra_result_for_available_bank_card_changed", true);
                        intent.putExtra("extra_display_prompt_dialog", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    } else {
                        intent.setClass(AddNewBankCardActivity.this, MyBindedBankCardsActivity.class);
                        intent.putExtra("extra_result_for_added_bank_info", result);
                        intent.putExtra("extra_display_prompt_dialog", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }

                }

                @Override
                public void onListSuccess(ArrayList<TSBankInfoEntity> result, int totalPageNum) {
                    dismissLoadingDialog();
                    updateSubmitState();
                }

                @Override
                public void onFailure(int errorCode, String errMsg, Exception ex) {
                    dismissLoadingDialog();
                    updateSubmitState();
                    Logger.log(TAG, "验证银行卡失败。错误信息是:" + errMsg);
                    AnalyticsEvents.onEventWithParams(AddNewBankCardActivity.this, R.string.monitor_event_id_for_user_bind_card_failed, UserSessionStore.buildErrorResult(errorCode, errMsg));

                    // An empty server message falls back to the generic internal error text, so
                    // the toast is never blank.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getResources().getString(R.string.text_for_server_internal_error);
                    }
                    ToastUtils.showToast(AddNewBankCardActivity.this, errMsg);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 向服務器請求驗證碼
     */
    private void requestVerifiedCode() {
        JSONObject object = new JSONObject();
        try {
            String phoneNum = reservedPhoneInput.getText().toString();
            String url = null;
            // Reverify asks for a code with the phone and the stored card's cardVerifySn; a new
            // card sends the phone, bank name and code, and the typed card number.
            if (reverifyMode) {
                url = "https://api.lender.example/bankCardBind/reverifySendSmsCode";
                object.put("registerPhoneNo", phoneNum);
                if (bankInfo != null) {
                    object.put("cardVerifySn", bankInfo.cardVerifySn);
                }
            } else {
                url = "https://api.lender.example/bankCardBind/getBankSmsCode";
                object.put("bankPhoneNo", phoneNum);
                if (bankInfo != null) {
                    object.put("bankName", bankInfo.bankName);
                    object.put("bankCode", bankInfo.bankCode);
                }
                object.put("bankCard", cardNoInput.getText().toString());
            }
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson(url, object, new JsonResponseCallback<JSONObject>() {
                @Override
                public Class getDataClass() {
                    return JSONObject.class;
                }

                @Override
                public void onSuccess(JSONObject result) {
                    dismissLoadingDialog();
                    Logger.log(TAG, "请求成功");
                    AnalyticsEvents.onEvent(AddNewBankCardActivity.this, R.string.monitor_event_id_for_user_bind_card_verified_code_success);

                    // Outside reverify mode the reply must contain both cardVerifySn and
                    // authToken. getString throws if either is missing, which leaves codeSent
                    // false and shows the format error.
                    if (result != null) {
                        try {
                            if (!reverifyMode) {
                                cardVerifySn = result.getString("cardVerifySn");
                                authToken = result.getString("authToken");
                            }
                            codeSent = true;

                            ToastUtils.showToast(AddNewBankCardActivity.this, "验证码已经发送，请等待");
                            getCodeButton.setEnabled(false);
                            getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                            getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));

                            // The button already shows the full count, for example "60s", and the
                            // first tick comes one second later.
                            getHandler().postDelayed(countdownTask, 1000);
                        } catch (Exception e) {
                            ToastUtils.showToast(AddNewBankCardActivity.this, "数据格式错误，请你重试");
                        }
                    } else if (reverifyMode) {
                        codeSent = true;
                        ToastUtils.showToast(AddNewBankCardActivity.this, "验证码已经发送，请等待");
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                        getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));

                        getHandler().postDelayed(countdownTask, 1000);
                    } else {
                        ToastUtils.showToast(AddNewBankCardActivity.this, "数据格式错误，请你重试");
                    }
                }

                @Override
                public void onListSuccess(ArrayList<JSONObject> result, int totalPageNum) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int errorCode, String errMsg, Exception ex) {
                    dismissLoadingDialog();
                    Logger.log(TAG, "请求失败，错误信息是:" + errMsg);
                    AnalyticsEvents.onEventWithParams(AddNewBankCardActivity.this, R.string.monitor_event_id_for_user_bind_card_verified_code_failed, UserSessionStore.buildErrorResult(errorCode, errMsg));

                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getResources().getString(R.string.text_for_server_internal_error);
                    }
                    ToastUtils.showToast(AddNewBankCardActivity.this, errMsg);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 计时器
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            // The value is decremented before the check. Starting at 60, the 60th tick, about 60
            // seconds after sending, reaches 0 and re-enables the button.
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.text_for_get_verified_code);
                updateSubmitState();
                getCodeButton.setTextColor(getResources().getColor(R.color.app_main_color));

                //恢复60秒间隔
                countdownSeconds = 60;
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.valueOf(countdownSeconds) + "s");
                getCodeButton.setTextColor(getResources().getColor(R.color.font_color_for_disable_button));

                // While time remains, the task reschedules itself one second later, updating the
                // label each time.
                getHandler().postDelayed(countdownTask, 1000);
            }
        }
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();

        // Removing the pending callback stops the countdown from touching views after the activity
        // exits.
        if (countdownTask != null) {
            getHandler().removeCallbacks(countdownTask);
        }
    }
}
