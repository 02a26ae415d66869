/*
 * Final step of a loan application: shows the contract's amount, fee, period and transfer amount
 * from the launching intent, together with the bank card that will receive the money. initData
 * takes the contract and picks the first card in its authBankInfoList as selectedBank.
 * fillContractInfo then uses updateBankCardState to switch the layout between the bound-card view
 * and the bind-new-card entry, enabling or disabling the submit button along the way. Submitting
 * passes the contract number and the selected card's id to the liveness check screen; a card added
 * later arrives through onNewIntent and replaces selectedBank.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.entity.UserLoanContractEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 该界面负责最后一步提交申请时银行卡选择
 * 该布局有两种不同状态，第一种为用户未绑定任何
 * 银行卡，则仅仅提供新建银行卡入口
 * 第二种则显示借款详情
 */
public class SumbitLoanForBankInfoActivity extends BaseActivity
    implements View.OnClickListener{

  private static final String logTag = SumbitLoanForBankInfoActivity.class.getSimpleName();

  private RelativeLayout bankCardContainer;
  // 绑定新的银行卡
  private FrameLayout bindNewCardContainer = null;
  private TextView bankPromptText = null;

  // 贷款合同实体信息
  private UserLoanContractEntity loanContract = null;
  // 当前使用的银行卡
  private TSBankInfoEntity selectedBank = null;

  // 用户显示的银行卡信息
  private ImageView bankIconView = null;
  private TextView bankNameText = null;
  private TextView bankAccountNoText = null;
  private TextView reservedPhoneText = null;

  // 贷款相关信息
  private TextView totalAmountText = null;
  private TextView serviceFeeText = null;
  private TextView loanPeriodText = null;
  private TextView interestText = null;

  private TextView submitButton = null;

  private TextView protocolText = null;

  @Override protected int getLayoutId() {
    return R.layout.activity_submit_loan_for_bank_info;
  }

  @Override protected String getPageTitle() {
    return getResources().getString(R.string.text_for_bank_info_title_label);
  }

  @Override protected void initData(Bundle savedInstanceState) {
    Intent previousIntent = this.getIntent();
    // With a null contract, selectedBank stays null and fillContractInfo does nothing, leaving the
    // layout in its inflated state.
    loanContract =
        (UserLoanContractEntity)previousIntent.getSerializableExtra("extra_user_loan_contract_item");

    if(null != loanContract) {
      // 取存储在银行卡列表中的第一张作为优先银行卡
      if(null != loanContract.authBankInfoList && loanContract.authBankInfoList.size() > 0 ){
        // The first card is chosen here and is also the one fillContractInfo displays, so the
        // shown card and the submitted card match.
        selectedBank = loanContract.authBankInfoList.get(0);
      }
    }
  }

  @Override protected void initViews() {
    initTitleBar();
    bindNewCardContainer = findViewCompat(R.id.fl_bind_new_bank_card);
    bindNewCardContainer.setOnClickListener(this);
    bankPromptText = findViewCompat(R.id.txt_bind_bank_card_prompt);
    bankCardContainer = findViewCompat(R.id.rl_display_binded_bank_card_container);
    protocolText = findViewCompat(R.id.txt_view_lend_protocal);
    protocolText.setOnClickListener(this);
    // bindBankCardViews has to run before fillContractInfo, because updateBankCardState writes
    // into those views.
    bindBankCardViews();

    totalAmountText = findViewCompat(R.id.txt_user_loan_total_amount);
    serviceFeeText = findViewCompat(R.id.txt_user_loan_service_fee_amount);
    loanPeriodText = findViewCompat(R.id.txt_user_loan_peroid);
    interestText = findViewCompat(R.id.txt_user_loan_intrest_amount);
    submitButton = findViewCompat(R.id.txt_submit_user_loan_contract);
    submitButton.setOnClickListener(this);
    findViewCompat(R.id.fl_for_more_loan_fees_info).setOnClickListener(this);

    fillContractInfo(loanContract);
  }

  /**
   * 将借款合同中的相关信息填充到界面
   * 同时显示合同中的第一张银行卡
   */
  private void fillContractInfo(final UserLoanContractEntity contract) {
    if(null != contract) {
      // The loan amount is formatted as a whole number and the fee as money; a null fee shows 0 in
      // whole-number form.
      totalAmountText.setText(AppUtils.formatWholeNumber(contract.loanAmount) + "元");
      if(null != contract.serviceFeeAmount) {
        serviceFeeText.setText(AppUtils.formatMoney(contract.serviceFeeAmount) + "元");
      } else {
        serviceFeeText.setText(AppUtils.formatWholeNumber(0.0) + "元");
      }
      loanPeriodText.setText(String.valueOf(contract.loanPeroid) + "天");

      if(null != contract.transferToAccountAmt) {
        // interestText shows transferToAccountAmt, or 0 when that is null.
        interestText.setText(AppUtils.formatMoney(contract.transferToAccountAmt) + "元");
      } else {
        interestText.setText(AppUtils.formatWholeNumber(0.0) + "元");
      }

      // A null or empty card list selects the unbound state.
      if( null == contract.authBankInfoList ||
          contract.authBankInfoList.size() == 0) { // 还没有绑定
        updateBankCardState(false,null);
      } else { // 已经绑定了
        updateBankCardState(true,contract.authBankInfoList.get(0));
      }
    }
  }

  private void bindBankCardViews() {
    // 用户显示的银行卡信息
    bankIconView = findViewCompat(R.id.img_bank_icon);
    bankNameText = findViewCompat(R.id.txt_bank_name);
    bankAccountNoText = findViewCompat(R.id.txt_user_bank_account_no);
    reservedPhoneText = findViewCompat(R.id.txt_user_bank_reserved_phone);
  }

  @Override protected void onActivityResult(final int requestCode
      , final int resultCode, final Intent data) {
    // Result code 505 is handled here without calling super; any other code goes to the
    // superclass.
    if (505 == resultCode) {
      if (null != data) {
        if(data.hasExtra("extra_user_selected_bank_info")) {
          BankInfoEntity selectedBankInfoEntity =
              (BankInfoEntity)data.getSerializableExtra("extra_user_selected_bank_info");
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void updateBankCardState(final boolean bindToCard,final TSBankInfoEntity bankInfo){
    // In the bound state the bind entry is disabled and the submit button enabled; the unbound
    // branch reverses both, so submit is only clickable once a card is shown.
    if(bindToCard) {
      bankPromptText.setVisibility(View.GONE);
      bankCardContainer.setVisibility(View.VISIBLE);
      bindNewCardContainer.setBackgroundResource(R.drawable.sl_bg_gray_border_no_alpha);
      // 将控件设置为不可点击
      bindNewCardContainer.setEnabled(false);
      if (null != bankInfo) {
        // An empty icon URL shows the success icon directly; otherwise the same icon is passed to
        // loadImage as its fallback.
        if (StringUtils.isNotEmpty(bankInfo.bankIconUrl)) {
          ImageLoader.loadImage(this,
              bankInfo.bankIconUrl, R.mipmap.icon_authentication_success, this.bankIconView);
        } else {
          this.bankIconView.setImageResource(R.mipmap.icon_authentication_success);
        }
        this.bankNameText.setText(bankInfo.bankName);
        this.bankAccountNoText.setText(bankInfo.bankNo);
        this.reservedPhoneText.setText(bankInfo.bankReservedPhoneNum);
      }
      submitButton.setEnabled(true);
      submitButton.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
    } else { // 还没有绑定
      bankPromptText.setVisibility(View.VISIBLE);
      bankCardContainer.setVisibility(View.GONE);
      bindNewCardContainer.setBackgroundResource(R.drawable.common_img_default);
      bindNewCardContainer.setEnabled(true);
      submitButton.setEnabled(false);
      submitButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
    }
  }

  /**
   * No network load runs here; all displayed data comes from the intent.
   */
  @Override protected void loadData() {
  }

  @Override public void onClick(View v) {
    switch(v.getId()) {
      case R.id.fl_for_more_loan_fees_info:
        showFeesDialog();
        break;
      case R.id.fl_bind_new_bank_card:
        // 跳转到界面<SupportBankSelectActivity>
        ActivityNavigator.startSupportBankSelectActivity(this,0,false);
        break;
      case R.id.txt_view_lend_protocal:
        // 显示借款协议
        ActivityNavigator.startWebViewActivity(this, "https://img.lender.example/agreement/agreementList.html",
            "相关协议");
        break;
      case R.id.txt_submit_user_loan_contract:
        if(null != loanContract) {
          // Sends the contract number and selectedBank's id, which is the first contract card or
          // the card most recently received through onNewIntent.
          ActivityNavigator.startLivenessPermissionCheckActivity(this,false
              ,loanContract.loanContractNo
              ,selectedBank.bankId
              ,null);
        }
        break;
      default:
        break;
    }
  }

  private void showFeesDialog() {
    String title = getString(R.string.dlg_title_for_miscellaneous_service_charges);
    String content = getString(R.string.text_for_user_loan_fees_list);
    MessageDialog messageDialog = new MessageDialog(this)
        .setTitleText(title)
        .setContentText(content)
        .setLeftButton("我知道了", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // 点击了知道了处理手续费的界面
          }
        });
    // The fees dialog cannot be closed by back or outside touch; its left button has an empty
    // handler.
    messageDialog.setCancelable(false);
    messageDialog.setCanceledOnTouchOutside(false);
    messageDialog.show();
  }

  /**
   * 提交借款申请
   */
  private void submitLoanApply() {
    JSONObject postParams = new JSONObject();
    try {
      postParams.put("applyCode",loanContract.loanContractNo);
      postParams.put("cardId",selectedBank.bankId);
      showLoadingDialog();
      HttpRequestManager.getInstance().postJson("https://api.lender.example/apply/applyLoan", postParams,
          new JsonResponseCallback<String>() {
        @Override public Class getDataClass() {
          return String.class;
        }

        @Override public void onSuccess(String result) {
          dismissLoadingDialog();
        }

        @Override public void onListSuccess(ArrayList<String> result, int total) {
          dismissLoadingDialog();
        }

        @Override public void onFailure(int errorCode, String msg, Exception e) {
          dismissLoadingDialog();
          String errorMsg = TextUtils.isEmpty(msg) ?
              getResources().getString(R.string.text_for_server_internal_error) : msg;
          ToastUtils.showToast(SumbitLoanForBankInfoActivity.this, errorMsg);
        }
      });
    } catch(Exception e) {
        e.printStackTrace();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    if(null != intent) {
        if(intent.hasExtra("extra_result_for_added_bank_info")){
          // The new card replaces selectedBank and the bound-card view, so the next submit uses
          // it.
          selectedBank = (TSBankInfoEntity)intent.getSerializableExtra("extra_result_for_added_bank_info");
          // 显示新添加的银行卡
          updateBankCardState(true,selectedBank);
        }
    }
  }
}
