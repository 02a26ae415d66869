package com.brivotia.finance.activity.user.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.MyRedPackageTotalInfoItem;
import com.brivotia.finance.entity.TSBankInfoContainer;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.actionsheet.BankCardSelectSheet;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.fragment.dialog.RepaymentDialog;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 我的红包，显示整体的红包金额信息
 *
 */
public class MyRedPackageMainActivity extends BaseActivity implements View.OnClickListener
        , BackHandledFragment.BackHandledInterface, BankCardSelectSheet.Listener
        , RepaymentDialog.RepaymentDialogListener {

    /**
     * Log tag for this page.
     */
    private static final String TAG = MyRedPackageMainActivity.class.getSimpleName();

    private TextView balanceText;
    private TextView totalAmountText;
    private TextView withdrawAmountText;
    private TextView withdrawButton;

    /**
     * Null until loadData succeeds; refreshBalanceViews and startWithdraw both treat null as
     * nothing to show or withdraw.
     */
    private MyRedPackageTotalInfoItem totalInfo = null;
    /**
     * Card list from the last card query or from onBankCardsLoaded; the card sheet is filled from
     * it and markSelectedBankCard flags its entries.
     */
    private TSBankInfoContainer bankInfoContainer = null;

    private RepaymentDialog repaymentDialog;
    private BankCardSelectSheet bankCardSelectDialog;

    /**
     * Fragments that want the back key first, newest on top; created before super.onCreate so it
     * exists before any base-class setup.
     */
    private Stack<BackHandledFragment> fragmentStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentStack = new Stack<>();
        super.onCreate(savedInstanceState);

    }

    /**
     * Recreates the stack if it is ever null, so callers can always push or pop on it.
     */
    private Stack<BackHandledFragment> getFragmentStack() {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        return fragmentStack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_red_package_main;
    }


    @Override
    protected String getPageTitle() {
        return "我的红包";
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        findViewCompat(R.id.title_bar_right_layout).setOnClickListener(this);

        TextView guideText = findViewCompat(R.id.title_bar_right_txt);
        guideText.setVisibility(View.VISIBLE);
        guideText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        guideText.setText("使用说明");

    }


    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();

        balanceText = findViewCompat(R.id.txt_for_balance_value);
        totalAmountText = findViewCompat(R.id.txt_for_total_amount_value);
        withdrawAmountText = findViewCompat(R.id.txt_for_withdraw_amount_value);

        withdrawButton = findViewCompat(R.id.txt_btn_for_withdraw_money);
        withdrawButton.setOnClickListener(this);

        findViewCompat(R.id.ll_view_user_total_amount).setOnClickListener(this);
        findViewCompat(R.id.ll_view_user_withdraw_amount).setOnClickListener(this);

    }

    /**
     * 更新最上面的红包金额明细内容并判断提现按钮的使用状态
     */
    private void refreshBalanceViews() {
        // With no totals yet, the views keep their layout defaults.
        if (totalInfo != null) {
            balanceText.setText(AppUtils.formatMoney(totalInfo.getBalance()));
            totalAmountText.setText(AppUtils.formatMoney(totalInfo.getTotalAmount()));
            withdrawAmountText.setText(AppUtils.formatMoney(totalInfo.getWithdrawAmount()));
            // The balance is compared by its whole part via intValue. A balance of 24.99 becomes
            // 24 and disables the button; 25.00 enables it.
            if (totalInfo == null || totalInfo.getBalance().intValue() < 25) {
                withdrawButton.setBackgroundColor(getResources().getColor(R.color.font_color_for_disable_button));
                withdrawButton.setEnabled(false);
            } else {
                withdrawButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                withdrawButton.setEnabled(true);
            }
        }
    }

    /**
     * 查询当前的红包总金额信息
     */
    @Override
    protected void loadData() {
        // Every callback below dismisses this loading dialog, so none leaves it showing.
        showLoadingDialog();

        // A successful reply is parsed into MyRedPackageTotalInfoItem, the class getDataClass
        // names, and refreshes the amounts and the withdraw button.
        HttpRequestManager.getInstance().postJson("https://api.loanapp.example/red/getRedPacktePage", null,
                new JsonResponseCallback<MyRedPackageTotalInfoItem>() {
                    @Override
                    public Class getDataClass() {
                        return MyRedPackageTotalInfoItem.class;
                    }

                    @Override
                    public void onSuccess(MyRedPackageTotalInfoItem entity) {
                        dismissLoadingDialog();
                        totalInfo = entity;
                        refreshBalanceViews();
                    }

                    @Override
                    public void onListSuccess(ArrayList<MyRedPackageTotalInfoItem> entities, int total) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception exception) {
                        dismissLoadingDialog();
                        // An empty server message is replaced by the generic server-error string,
                        // so the toast is never blank.
                        if (TextUtils.isEmpty(message)) {
                            message = getResources().getString(R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(MyRedPackageMainActivity.this, message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_view_user_total_amount: //总收益
                // Opens the detail page on tab 0 (income); the withdrawal row below passes 1, the
                // same numbering the detail page's tabs use.
                PageNavigator.openRedPackageDetail(this, 0, false);
                break;
            case R.id.ll_view_user_withdraw_amount: // 提现收益
                PageNavigator.openRedPackageDetail(this, 1, false);
                break;
            case R.id.txt_btn_for_withdraw_money: //提现
                startWithdraw(totalInfo);
                break;
            case R.id.title_bar_right_layout:  // 使用说明
                ActivityNavigator.startWebViewActivity(this,
                        "https://mweb.loanapp.example/inviteFriends/cashBook.html",
                        "使用说明");
                break;
            default:
                break;
        }
    }


    /**
     * 点击提现按钮之后的动作。查询银行卡的信息
     */
    private void startWithdraw(final MyRedPackageTotalInfoItem item) {

        // Repeats the 25 threshold because the button may be tapped before any totals have loaded,
        // when totalInfo is still null.
        if (item == null || item.getBalance().intValue() < 25) {
            ToastUtils.showToast(this, "不足25元，无法进行提现");
            return;
        }

        showLoadingDialog();

        HttpRequestManager.getInstance().postJson("https://api.loanapp.example/bankCardBind/getAllValidBankCard", null,
                new JsonResponseCallback<TSBankInfoContainer>() {
                    @Override
                    public Class getDataClass() {
                        return TSBankInfoContainer.class;
                    }

                    @Override
                    public void onSuccess(TSBankInfoContainer entity) {
                        dismissLoadingDialog();
                        // Cached so the card sheet and markSelectedBankCard work on the same list
                        // the dialog started from.
                        bankInfoContainer = entity;

                        TSBankInfoEntity defaultBankInfo = null;
                        // 默认选中第一张银行卡
                        if (entity != null && entity.authBankCardList.size() > 0) {
                            defaultBankInfo = entity.authBankCardList.get(0);
                            defaultBankInfo.isSelected = true;
                        }

                        showRepaymentDialog(item, defaultBankInfo);
                    }

                    @Override
                    public void onListSuccess(ArrayList<TSBankInfoContainer> containers, int total) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception exception) {
                        dismissLoadingDialog();
                        if (TextUtils.isEmpty(message)) {
                            message = getResources().getString(R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(MyRedPackageMainActivity.this, message);
                    }
                });

    }

    private void showRepaymentDialog(MyRedPackageTotalInfoItem item, final TSBankInfoEntity defaultBankInfo) {
        // Not cancelable, so it closes only through its own actions, which report to this
        // activity's listener methods. It is kept so a later card choice can be forwarded to it.
        repaymentDialog = RepaymentDialog.newBuilder(this, getSupportFragmentManager())
                .setItem(item)
                .setBankInfo(defaultBankInfo)
                .setCancelable(false)
                .setListener(this)
                .build();
    }

    /**
     * 显示银行卡
     */
    public void showBankCardSelectDialog() {
        // Filled from the card list cached by the last query, or from the list
        // onBankCardsLoaded last supplied.
        bankCardSelectDialog = BankCardSelectSheet.createBuilder(MyRedPackageMainActivity.this,
                getSupportFragmentManager())
                .setCancelable(false)
                .setContainerInfo(bankInfoContainer)
                .setListener(MyRedPackageMainActivity.this)
                .build();
    }

    @Override
    public void onDismiss(RepaymentDialog repaymentDialog, boolean isConfirm) {
        // Cleared so onBankCardSelected ignores a card chosen after the withdraw dialog has closed.
        this.repaymentDialog = null;
    }

    /**
     * Reloads the totals so the balance and the button state reflect the withdrawal just made.
     */
    @Override
    public void onConfirmRepayment(RepaymentDialog dialog) {
        Logger.log(TAG, "提现成功，刷新页面");
        loadData();
    }

    @Override
    public void onSelectNewBankCard(RepaymentDialog dialog) {
        Logger.log(TAG, "选择新的银行卡");
        showBankCardSelectDialog();

    }

    /**
     * Cleared so onNewIntent does not try to dismiss a sheet that has already closed.
     */
    @Override
    public void onDismissed(BankCardSelectSheet dialog, boolean isConfirm) {
        this.bankCardSelectDialog = null;
    }

    @Override
    public void onBankCardSelected(BankCardSelectSheet dialog, int index, TSBankInfoEntity selectEntity) {
        Logger.log(TAG, "选择了相关的银行");
        // A card chosen while no withdraw dialog is open is ignored; otherwise the cached list is
        // marked first and then the dialog shows the new card.
        if (repaymentDialog != null) {

            markSelectedBankCard(selectEntity);

            repaymentDialog.updateRepaymentBankInfo(selectEntity);
        }
    }

    /**
     * Matches on bankId, ignoring case, and flags exactly the matching cards. For cards A, B and
     * C, choosing "b" leaves only B selected. A null choice or an empty list leaves every flag
     * unchanged.
     */
    private void markSelectedBankCard(TSBankInfoEntity selectEntity) {

        if (selectEntity != null && bankInfoContainer != null
                && bankInfoContainer.authBankCardList.size() > 0) {
            for (TSBankInfoEntity infoEntity : bankInfoContainer.authBankCardList) {
                if (infoEntity.bankId.equalsIgnoreCase(selectEntity.bankId)) {
                    infoEntity.isSelected = true;
                } else {
                    infoEntity.isSelected = false;
                }
            }
        }
    }

    @Override
    public void onBankCardsLoaded(BankCardSelectSheet dialog, TSBankInfoContainer bankInfoContainer) {
        // A null list never replaces one already cached.
        if (bankInfoContainer != null) {
            this.bankInfoContainer = bankInfoContainer;
        }
    }

    /**
     * The back key first goes to the newest registered fragment, which is popped whether or not it
     * handles the key. If it does not handle it, a pending fragment back-stack entry is popped.
     * Only when there are none does the page run onBeforeExit and finish. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 通过对于Key的扫描，如果发现Key是返回事件，那么通知Dialog隐藏
        boolean isBackPress = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {

            Stack<BackHandledFragment> fgStack = this.getFragmentStack();

            if (fgStack == null || fgStack.size() == 0) {

            } else {
                BackHandledFragment handler = fgStack.pop();
                isBackPress = handler.onBackPressed();

            }

            if (!isBackPress) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    // if it is the top of fragment stack
                    onBeforeExit();
                    finish();
                    return super.onKeyDown(keyCode, event);
                } else {
                    getSupportFragmentManager().popBackStack();
                    return true;
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void pushSelectedFragment(BackHandledFragment dialogFragment) {
        // Null is ignored; the last fragment pushed is the first asked about the back key.
        if (dialogFragment != null) {
            getFragmentStack().push(dialogFragment);
        }
    }

    @Override
    public void popSelectedFragment(BackHandledFragment dialogFragment) {
        // Pops the top entry whatever fragment is passed, so pushes and pops must pair in
        // last-in-first-out order. Stack.pop throws EmptyStackException on an empty stack.
        if (dialogFragment != null) {
            getFragmentStack().pop();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {

        boolean isFromAddBankCard = false;
        if (intent != null) {
            // A missing extra counts as false.
            isFromAddBankCard = intent.hasExtra("extra_from_add_new_bank_card")
                    ? intent.getBooleanExtra("extra_from_add_new_bank_card", false) : false;
        }

        // 关闭银行卡选择的 Dialog
        if (isFromAddBankCard && bankCardSelectDialog != null) {
            // Closes the card sheet with a confirming flag when the page is reopened after a new
            // card was added.
            bankCardSelectDialog.dismiss(true);

        }
    }
}
