/*
 * Shows the repayment page for a user whose Alipay repayment account is already bound. The page
 * displays the bound account and the platform's accounts, and its buttons copy an account, open
 * help, change the account or start a repayment. initData reads the order code, bound account and
 * bind-success flag from the launch intent, initViews uses them to fill the views, and onNewIntent
 * replaces them one extra at a time when the page is reused. A repayment first checks that the
 * displayed bound account is non-empty, then opens the bind-confirm page and, 200 ms later, the
 * Alipay app or its web page. A static flag in UserSessionStore, shared beyond this page, means
 * the reminder dialog appears only while it is still unset.
 */
package com.brivotia.finance.activity.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;

/**
 * 已经绑定支付宝还款账号的页面
 *
 * */
public class UserAleadyBindAlipayAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order code passed on to the change-account and bind-confirm pages; null when the extra is
     * absent.
     */
    private String loanApplyCode;
    /**
     * Bound account from the intent. The view shows it, but the repayment check reads the view
     * rather than this field.
     */
    private String alipayAccount = null;
    /**
     * Decides only whether the bind-completed hint is visible.
     */
    private boolean bindSuccess = false;

    private TextView repaymentHelp;
    private TextView submitButton;

    private TextView boundAccountText;
    private TextView copyAccountButton;
    private TextView changeAccountButton;
    private TextView platformAccount;

    private TextView platformAccount2;
    private TextView copyAccountButton2;

    private TextView bindCompletedHint;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        loanApplyCode = intent.getStringExtra("extra_user_loan_apply_code");
        alipayAccount = intent.getStringExtra("extra_user_already_bind_alipay_account");
        bindSuccess = intent.getBooleanExtra("extra_user_bind_alipay_account_success", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_already_bind_alipay_account;
    }

    @Override
    protected String getPageTitle() {
        return "支付宝还款";
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        // 更新头部描述
        TextView startEmTextView = findViewCompat(R.id.txt_alipay_desc_start);
        // Builds plain beginning1, then beginning2 coloured over its whole length with the
        // important-element colour, then plain beginning3. append keeps each span, so only the
        // middle part is coloured.
        startEmTextView.setText(R.string.hint_for_already_alipay_payment_beginning1);
        String stringImportant = getResources().getString(R.string.hint_for_already_alipay_payment_beginning2);
        SpannableString spannableString = new SpannableString(stringImportant);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(R.color.font_color_for_important_element));
        spannableString.setSpan(spanColor, 0, stringImportant.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        startEmTextView.append(spannableString);
        startEmTextView.append(getResources().getString(R.string.hint_for_already_alipay_payment_beginning3));

        TextView endEmTextView = findViewCompat(R.id.txt_alipay_desc_end);
        String amountImportant = getResources().getString(R.string.hint_for_alipay_payment_ending_2);
        // Same three-part pattern for the ending text, with the middle part in the app's main
        // colour.
        endEmTextView.setText(R.string.hint_for_alipay_payment_ending_1);
        SpannableString spannableString2 = new SpannableString(amountImportant);
        ForegroundColorSpan spanColor2 = new ForegroundColorSpan(getResources().getColor(R.color.app_main_color));
        spannableString2.setSpan(spanColor2, 0, amountImportant.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        endEmTextView.append(spannableString2);
        endEmTextView.append(getResources().getString(R.string.hint_for_alipay_payment_ending_3));

        // 底部按钮
        repaymentHelp = findViewCompat(R.id.txt_for_view_repayment_help);
        repaymentHelp.setOnClickListener(this);

        submitButton = findViewCompat(R.id.txt_btn_submit);
        submitButton.setOnClickListener(this);

        // 绑定的支付宝账号
        boundAccountText = findViewCompat(R.id.txt_for_user_binded_alipay_account);
        // A null or empty extra leaves the view blank, and hasBoundAccount later treats a blank
        // view as no bound account.
        if (StringUtils.isNotEmpty(alipayAccount)) {
            boundAccountText.setText(alipayAccount);
        } else {
            boundAccountText.setText("");
        }

        copyAccountButton = findViewCompat(R.id.tt_for_copy_alipay_account);
        copyAccountButton.setOnClickListener(this);

        changeAccountButton = findViewCompat(R.id.txt_for_change_alipay_account);
        changeAccountButton.setOnClickListener(this);

        // 平台的支付宝账号
        platformAccount = findViewCompat(R.id.txt_milibaitiao_alipay_account);
        platformAccount2 = findViewCompat(R.id.txt_milibaitiao_alipay_account2);

        copyAccountButton2 = findViewCompat(R.id.tt_for_copy_alipay_account2);
        copyAccountButton2.setOnClickListener(this);

        bindCompletedHint = findViewCompat(R.id.txt_for_alipay_bind_completed_hint);
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so the page does not
        // shift when the hint is shown.
        if (bindSuccess) {
            bindCompletedHint.setVisibility(View.VISIBLE);
        } else {
            bindCompletedHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.txt_for_view_repayment_help:
                ActivityNavigator.startWebViewActivity(this, "https://m.loanapp.example/payHelp/payHelp.html?tabName=bao", "支付宝还款帮助");
                break;
            case R.id.txt_btn_submit: // 还款
                // A blank bound-account view stops here with a toast, so confirmRepayment never
                // runs without a displayed account.
                if (hasBoundAccount()) {
                    confirmRepayment();
                }
                break;
            case R.id.txt_for_change_alipay_account: // 更换支付宝账号
                PageNavigator.openChangeAccount(this, loanApplyCode, false);
                break;
            case R.id.tt_for_copy_alipay_account: {
                // Copies the trimmed text currently shown for the first platform account. A blank
                // view copies nothing and shows no toast; the next case does the same for the
                // second platform account view.
                String platformAlipayAccount = platformAccount.getText().toString().trim();
                if (StringUtils.isNotEmpty(platformAlipayAccount)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(platformAlipayAccount);
                    ToastUtils.showToast(UserAleadyBindAlipayAccountActivity.this, "示例金服的支付宝账号已经拷贝到剪切板");
                }
                break;
            }
            case R.id.tt_for_copy_alipay_account2: {
                String platformAlipayAccount = platformAccount2.getText().toString().trim();
                if (StringUtils.isNotEmpty(platformAlipayAccount)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(platformAlipayAccount);
                    ToastUtils.showToast(UserAleadyBindAlipayAccountActivity.this, "示例金服的支付宝账号已经拷贝到剪切板");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the bind-confirm page for this order and account, then posts openAlipay on the
     * activity handler with a 200 ms delay. While the shared flag is unset, the same two steps run
     * only from the dialog's confirm button.
     */
    private void confirmRepayment() {
        // 已经绑定了还款账号，进行还款
        if (!UserSessionStore.alipayTipShown) {
            // The flag is set before the dialog is shown, so even after the user picks cancel,
            // later taps go straight to repayment without the reminder.
            UserSessionStore.alipayTipShown = true;

            MessageDialog dialog = new MessageDialog(this).setTitleText("示例金服").setContentText("支付宝还款时需要您备注还款人姓名和注册"
                    + "手机号").setLeftButtonText("取消").setRightButton("去还款", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the else branch, reached only when the user confirms the
                    // reminder.
                    PageNavigator.openBindConfirm(UserAleadyBindAlipayAccountActivity.this, loanApplyCode, alipayAccount, false);

                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openAlipay();
                        }
                    }, 200);
                }
            });
            // Back presses and touches outside don't dismiss the dialog, so the user has to choose
            // one of its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // The reminder was already shown once, so the confirm page and the delayed app launch
            // start at once.
            PageNavigator.openBindConfirm(this, loanApplyCode, alipayAccount, false);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openAlipay();
                }
            }, 200);
        }
    }

    /**
     * Launches Alipay through its package's launch intent. Any exception during that launch falls
     * back to opening Alipay's mobile web page with ACTION_VIEW, leaving the choice of handler to
     * the system.
     */
    private void openAlipay() {
        try {
            startActivity(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone"));
        } catch (Exception e) {
            // 无法启动支付宝时改为打开网页
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://ds.alipay.com/?from=mobileweb"));
            startActivity(intent);
        }
    }

    /**
     * All state comes from intent extras, so nothing is loaded here.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Reads the bound-account view, not alipayAccount, so it reflects whatever initViews or
     * onNewIntent last displayed. Empty text shows a toast and returns false.
     */
    private boolean hasBoundAccount() {
        boolean isBounded = true;

        String boundAccount = boundAccountText.getText().toString();
        if (boundAccount == null || boundAccount.length() <= 0) {
            ToastUtils.showToast(this, "还没有绑定任何的支付宝账号");
            isBounded = false;
        }
        return isBounded;
    }

    /**
     * Each extra is applied only if present. For example, an intent that carries only the
     * bind-success flag keeps the earlier order code and account. The views are updated directly
     * here, in the same way initViews fills them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // 更新 loanApplyCode (订单号)
            if (intent.hasExtra("extra_user_loan_apply_code")) {
                loanApplyCode = intent.getStringExtra("extra_user_loan_apply_code");
            }

            // 更新绑定的支付宝账号
            if (intent.hasExtra("extra_user_already_bind_alipay_account")) {
                alipayAccount = intent.getStringExtra("extra_user_already_bind_alipay_account");
                if (StringUtils.isNotEmpty(alipayAccount)) {
                    boundAccountText.setText(alipayAccount);
                } else {
                    boundAccountText.setText("");
                }
            }

            // 更新绑定成功的提示
            if (intent.hasExtra("extra_user_bind_alipay_account_success")) {
                // An extra that is present but false hides the hint again.
                bindSuccess = intent.getBooleanExtra("extra_user_bind_alipay_account_success", false);
                if (bindSuccess) {
                    bindCompletedHint.setVisibility(View.VISIBLE);
                } else {
                    bindCompletedHint.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
