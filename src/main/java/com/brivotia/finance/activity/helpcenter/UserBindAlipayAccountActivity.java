/*
 * Lets the user bind an Alipay repayment account by typing it twice, then posts the account with
 * the order code to the bind endpoint. Text watchers on both fields keep three flags: first field
 * filled, second field filled, and whether the two match. Each change calls updateSubmitState,
 * which enables submit only when all three are true. Focus listeners restyle each field through
 * updateFocusStyle. Submitting re-validates, shows a loading dialog and on success opens the
 * bound-account page with the new account, while copy buttons put the platform's displayed
 * accounts on the clipboard.
 */
package com.brivotia.finance.activity.helpcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户还款时绑定支付宝账号的页面
 *
 * */
public class UserBindAlipayAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the text watchers write these flags and only updateSubmitState reads them. All start
     * false, so submit begins disabled.
     */
    private boolean accountFilled = false;
    private boolean reinputFilled = false;
    private boolean accountsMatch = false;

    /**
     * Order code from the intent, sent as applyCode and handed to the bound-account page after a
     * successful bind.
     */
    private String loanApplyCode;

    private TextView repaymentHelp;
    private TextView submitButton;

    private TextView accountPrompt;
    private EditText accountInput;
    private ImageView clearAccountButton;
    private View accountUnderline;

    private TextView reinputPrompt;
    private EditText reinputInput;
    private ImageView clearReinputButton;
    private View reinputUnderline;

    private TextView copyAccountButton;
    private TextView platformAccount;

    private TextView platformAccount2;
    private TextView copyAccountButton2;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loanApplyCode = getIntent().getStringExtra("extra_user_loan_apply_code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind_alipay_account;
    }

    @Override
    protected String getPageTitle() {
        return "支付宝还款";
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        // 更新描述文字
        TextView endEmTextView = findViewCompat(R.id.txt_alipay_desc_end);
        // Builds the ending text from three string resources, colouring the whole middle part with
        // the app's main colour. append keeps that span on the middle part only.
        String amountImportant = getResources().getString(R.string.hint_for_alipay_payment_ending_2);
        endEmTextView.setText(R.string.hint_for_alipay_payment_ending_1);
        SpannableString spannableString = new SpannableString(amountImportant);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(R.color.app_main_color));
        spannableString.setSpan(spanColor, 0, amountImportant.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        endEmTextView.append(spannableString);
        endEmTextView.append(getResources().getString(R.string.hint_for_alipay_payment_ending_3));

        // 底部按钮
        repaymentHelp = findViewCompat(R.id.txt_for_view_repayment_help);
        repaymentHelp.setOnClickListener(this);

        submitButton = findViewCompat(R.id.txt_btn_submit);
        submitButton.setOnClickListener(this);

        // 更新上方的输入框
        accountInput = findViewCompat(R.id.edt_for_user_alipay_account);
        accountPrompt = findViewCompat(R.id.txt_prompt_for_input_alipay_account);
        clearAccountButton = findViewCompat(R.id.img_for_clear_alipay_account);
        clearAccountButton.setOnClickListener(this);
        accountUnderline = findViewCompat(R.id.view_for_alipay_account_underline);
        // Non-empty text shows the clear button and marks the field filled. Empty text, including
        // after the clear button, hides it and clears the flag. The two fields are compared again,
        // since either may be typed last.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                    accountFilled = true;
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                    accountFilled = false;
                }
                // String.valueOf(s) is the first field's new text, compared exactly with the
                // second field. Only the flag changes here: the second field's icon and
                // clear-button state are refreshed only when that field itself is edited.
                accountsMatch = reinputInput.getText().toString().equals(String.valueOf(s));
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Index 0 selects the first field's prompt and underline.
                updateFocusStyle(0, hasFocus);
            }
        });

        // 更新下面的再次输入账号的输入框
        reinputInput = findViewCompat(R.id.edt_for_user_reinput_alipay_account);
        reinputPrompt = findViewCompat(R.id.txt_prompt_for_reinput_alipay_account);
        clearReinputButton = findViewCompat(R.id.img_for_clear_reinput_alipay_account);
        clearReinputButton.setOnClickListener(this);
        reinputUnderline = findViewCompat(R.id.view_for_reinput_alipay_account_underline);
        reinputInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the texts match, the clear button becomes a disabled matched-state icon, so
                // it cannot clear the field, and a mismatch restores the clickable clear icon.
                // Example: with 'abc' in the first field, typing 'ab' shows the clear icon and the
                // final 'c' shows the matched icon.
                if (s != null && s.length() > 0) {
                    reinputFilled = true;
                    clearReinputButton.setVisibility(View.VISIBLE);
                    if (reinputInput.getText().toString().equals(accountInput.getText().toString())) {
                        clearReinputButton.setImageResource(R.mipmap.icon_for_account_matched);
                        clearReinputButton.setEnabled(false);
                        accountsMatch = true;
                    } else {
                        clearReinputButton.setImageResource(R.mipmap.icon_for_clear_input_content);
                        clearReinputButton.setEnabled(true);
                        accountsMatch = false;
                    }
                } else {
                    // Emptying the field hides the button but leaves accountsMatch as it was.
                    // Submit still stays disabled, because reinputFilled is now false.
                    clearReinputButton.setVisibility(View.GONE);
                    reinputFilled = false;
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        reinputInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Index 1 selects the second field's prompt and underline.
                updateFocusStyle(1, hasFocus);
            }
        });

        // 平台的支付宝账号
        copyAccountButton = findViewCompat(R.id.tt_for_copy_alipay_account);
        copyAccountButton.setOnClickListener(this);
        platformAccount = findViewCompat(R.id.txt_milibaitiao_alipay_account);

        copyAccountButton2 = findViewCompat(R.id.tt_for_copy_alipay_account2);
        copyAccountButton2.setOnClickListener(this);
        platformAccount2 = findViewCompat(R.id.txt_milibaitiao_alipay_account2);

        // Runs once after all views exist, so the button starts in its disabled style before any
        // text is typed.
        updateSubmitState();
    }

    /**
     * A focused field shows its prompt and an underline in the auxiliary colour. An unfocused
     * field hides the prompt and uses the separator colour. Indexes other than 0 and 1 do nothing.
     */
    private void updateFocusStyle(int index, boolean hasFocus) {
        switch (index) {
            case 0:
                if (hasFocus) {
                    accountPrompt.setVisibility(View.VISIBLE);
                    accountUnderline.setBackgroundColor(getResources().getColor(R.color.app_auxiliary_color));
                } else {
                    accountPrompt.setVisibility(View.GONE);
                    accountUnderline.setBackgroundColor(getResources().getColor(R.color.app_global_seperator_color));
                }
                break;
            case 1:
                if (hasFocus) {
                    reinputPrompt.setVisibility(View.VISIBLE);
                    reinputUnderline.setBackgroundColor(getResources().getColor(R.color.app_auxiliary_color));
                } else {
                    reinputPrompt.setVisibility(View.GONE);
                    reinputUnderline.setBackgroundColor(getResources().getColor(R.color.app_global_seperator_color));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The enabled state and the background follow the same condition. Example: 'abc' in both
     * fields sets all three flags, giving an enabled orange button, and clearing either field sets
     * its filled flag false and greys the button.
     */
    private void updateSubmitState() {
        boolean enableSubmit = false;
        if (accountFilled && reinputFilled && accountsMatch) {
            enableSubmit = true;
        }

        submitButton.setEnabled(enableSubmit);
        if (enableSubmit) {
            submitButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        } else {
            submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.txt_for_view_repayment_help:
                ActivityNavigator.startWebViewActivity(this, "https://m.loanapp.example/payHelp/payHelp.html?tabName=bao", "支付宝还款帮助");
                break;
            case R.id.txt_btn_submit: // 绑定还款账号
                // The button is only enabled when the fields match, but validateInputs checks
                // again and explains any problem in a toast.
                if (validateInputs()) {
                    submitBinding();
                }
                break;
            case R.id.tt_for_copy_alipay_account: {
                String platformAlipayAccount = platformAccount.getText().toString().trim();
                if (StringUtils.isNotEmpty(platformAlipayAccount)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(platformAlipayAccount);
                    ToastUtils.showToast(UserBindAlipayAccountActivity.this, "示例金服的支付宝账号已经拷贝到剪切板");
                }
                break;
            }
            case R.id.tt_for_copy_alipay_account2: {
                String platformAlipayAccount = platformAccount2.getText().toString().trim();
                if (StringUtils.isNotEmpty(platformAlipayAccount)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(platformAlipayAccount);
                    ToastUtils.showToast(UserBindAlipayAccountActivity.this, "示例金服的支付宝账号已经拷贝到剪切板");
                }
                break;
            }
            case R.id.img_for_clear_alipay_account: // 清除已经输入的支付宝账号
                accountInput.setText("");
                break;
            case R.id.img_for_clear_reinput_alipay_account:
                // This button is disabled while the fields match, so this click only arrives on a
                // mismatch. Setting empty text fires the second field's watcher, which hides the
                // button.
                reinputInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Sends applyCode and accountBind as a JSON body. accountBind is held in a final local, so the
     * success callback opens the bound-account page with exactly the submitted text even if the
     * field is edited meanwhile. A JSONException while building the body stops before the loading
     * dialog and the request.
     */
    private void submitBinding() {
        JSONObject param = new JSONObject();
        try {
            param.put("applyCode", loanApplyCode);
            final String accountBind = accountInput.getText().toString();
            param.put("accountBind", accountBind);

            // The loading indicator is hidden in every callback path, including onListSuccess.
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson("https://api.loanapp.example/repayBind/alipayBind",
                    param, new JsonResponseCallback<JSONObject>() {
                        @Override
                        public Class<JSONObject> getDataClass() {
                            return JSONObject.class;
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            dismissLoadingDialog();

                            ToastUtils.showToast(UserBindAlipayAccountActivity.this, "绑定成功");

                            // Opens the bound-account page for the same order with the account
                            // just submitted.
                            PageNavigator.openBoundAccount(UserBindAlipayAccountActivity.this, loanApplyCode, accountBind, true, true);
                        }

                        @Override
                        public void onListSuccess(ArrayList<JSONObject> response, int total) {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(int code, String err, Exception e) {
                            dismissLoadingDialog();

                            // A failure with no message falls back to the generic server-error
                            // string, so the toast is never empty.
                            if (TextUtils.isEmpty(err)) {
                                err = getResources().getString(R.string.text_for_server_internal_error);
                            }
                            ToastUtils.showToast(UserBindAlipayAccountActivity.this, err);
                        }
                    });
        } catch (JSONException e) {
        }
    }

    /**
     * Checks in order: first field empty, second field empty, then mismatch. Only the first
     * failing check shows its toast, and the result is then false. Example: 'abc' and 'abd' pass
     * both emptiness checks and show the mismatch toast.
     */
    private boolean validateInputs() {
        boolean allValid = false;
        String account = accountInput.getText().toString();
        if (account == null || account.length() <= 0) {
            ToastUtils.showToast(this, "请输入支付宝账号");
        } else {
            String reinputAccount = reinputInput.getText().toString();
            if (reinputAccount == null || reinputAccount.length() <= 0) {
                ToastUtils.showToast(this, "请再次输入支付宝账号");
            } else {
                if (!account.equals(reinputAccount)) {
                    ToastUtils.showToast(this, "两次输入支付宝账号不一致");
                } else {
                    allValid = true;
                }
            }
        }

        return allValid;
    }
}
