/*
 * Shows the final loan confirmation screen: amounts from the contract in the launching intent, an
 * optional coupon, and the bank card that will receive the money, and on submit hands these to a
 * liveness check. initData picks the default card, initViews finds the views and calls
 * bindContract, and loadData fetches the available coupons and selects the first one. Coupon
 * changes arrive through onNewIntent from the coupon list screen, and card changes arrive through
 * the BankCardSelectSheet listener callbacks. Each change updates selectedCoupon or
 * selectedBankInfo and is redrawn by refreshCouponView or updateBankCardView. Back presses go
 * first to a stack of BackHandledFragment before the fragment manager or the activity handles
 * them.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.AppDataManager;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.entity.TSBankInfoContainer;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.entity.UserCouponItem;
import com.brivotia.finance.entity.UserLoanContractEntity;
import com.brivotia.finance.entity.UserLoanFeeItemContainer;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.actionsheet.BankCardSelectSheet;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, service-fee callback, fragment back-press host and card-sheet
 * listener, so every outside result comes back into this one object.
 */
public class SumbitLoanForBankInfoNewActivity extends BaseActivity implements View.OnClickListener, AppDataManager.ServiceFeeCallback, BackHandledFragment.BackHandledInterface, BankCardSelectSheet.Listener {

    private static final String TAG=SumbitLoanForBankInfoNewActivity.class.getSimpleName();

    private LinearLayout llCouponContainer;
    private TextView txtCouponDesc;
    private ImageView imgMoreCoupons;
    private LinearLayout llBankCardContainer;
    private TextView txtAddBankCard;
    private LinearLayout llBoundCardContainer;
    private ImageView imgBankIcon;
    private TextView txtBankNameNumber;

    private TextView txtTotalAmount;
    private TextView txtServiceFeeAmount;
    private TextView txtPeriod;
    private TextView txtInterestAmount;
    private TextView txtUseCoupon;
    private LinearLayout llCouponUsage;
    private TextView btnSubmit;

    /**
     * Set only while the sheet is open and cleared in onDismissed, so onNewIntent refreshes a
     * sheet only while it is still showing.
     */
    private  BankCardSelectSheet bankCardPicker;

    /**
     * Read once from the intent in initData; null if the extra is missing, in which case nothing
     * is bound and loadData sends no request.
     */
    private UserLoanContractEntity loanContract = null;
    /**
     * Card id sent on submit; it starts as the first authorised card and is replaced in
     * onBankCardSelected.
     */
    private TSBankInfoEntity selectedBankInfo = null;
    /**
     * Null until the coupon request returns a list; its size decides whether the coupon row can be
     * tapped.
     */
    private ArrayList<UserCouponItem> couponList = null;
    /**
     * Null means no coupon, which makes refreshCouponView show the no-coupon state and makes
     * submit pass a null coupon code.
     */
    private UserCouponItem selectedCoupon = null;


    // 用于fragment返回键监听
    private Stack<BackHandledFragment> fragmentStack;

    /**
     * Created on first use, so callers never get a null stack.
     */
    private Stack<BackHandledFragment> getFragmentStack() {
        if(fragmentStack == null){
            fragmentStack = new Stack<BackHandledFragment>();
        }
        return fragmentStack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_loan_for_bank_info_new;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_bank_info_title_label);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.loanContract = (UserLoanContractEntity) getIntent().getSerializableExtra("extra_user_loan_contract_item");
        // Uses the same first entry that bindContract shows, so the card on screen and the card
        // submitted match from the start.
        if (loanContract != null && loanContract.authBankInfoList!=null&& loanContract.authBankInfoList.size()>0){
        	selectedBankInfo = loanContract.authBankInfoList.get(0);
        }

    }

    @Override
    protected void initViews() {
        initTitleBar();

        llCouponContainer = findViewCompat(R.id.ll_use_user_coupon_container);
        llCouponContainer.setOnClickListener(this);
        // Starts disabled; refreshCouponView enables it only when more than one coupon is
        // available.
        llCouponContainer.setEnabled(false);

        txtCouponDesc = findViewCompat(R.id.txt_user_coupon_desc);
        imgMoreCoupons = findViewCompat(R.id.img_for_more_coupons);

        llBankCardContainer = findViewCompat(R.id.ll_bank_card_operation_container);
        llBankCardContainer.setOnClickListener(this);
        txtAddBankCard = findViewCompat(R.id.txt_for_add_collection_bank_card);

        llBoundCardContainer = findViewCompat(R.id.ll_already_collection_card_container);
        imgBankIcon = findViewCompat(R.id.img_for_bank_icon);
        txtBankNameNumber = findViewCompat(R.id.txt_for_bank_name_and_number);

        txtTotalAmount = findViewCompat(R.id.txt_user_loan_total_amount);
        txtServiceFeeAmount = findViewCompat(R.id.txt_user_loan_service_fee_amount);
        txtPeriod = findViewCompat(R.id.txt_user_loan_peroid);
        txtInterestAmount = findViewCompat(R.id.txt_user_loan_intrest_amount);
        txtUseCoupon = findViewCompat(R.id.txt_user_loan_use_coupon);
        llCouponUsage = findViewCompat(R.id.ll_user_coupon_usage_container);
        findViewCompat(R.id.ll_agreement_related_protocols).setOnClickListener(this);
        btnSubmit = findViewCompat(R.id.txt_submit_user_loan_contract);
        btnSubmit.setOnClickListener(this);
        findViewCompat(R.id.fl_for_more_loan_fees_info).setOnClickListener(this);

        bindContract(loanContract);

    }

    /**
     * Does nothing for a null contract; otherwise it fills the amount, fee and period texts and
     * sets the coupon and card sections. For example, a 30 day period is shown as "30天".
     */
    private void bindContract(UserLoanContractEntity contract){

        if(contract != null){
            txtTotalAmount.setText(AppUtils.formatWholeNumber(contract.loanAmount) + "元");
            if(contract.serviceFeeAmount != null){
                txtServiceFeeAmount.setText(AppUtils.formatMoney(contract.serviceFeeAmount) + "元");
            }
            else{
                // A missing service fee is shown as zero rather than left blank.
                txtServiceFeeAmount.setText(AppUtils.formatWholeNumber(0.0) + "元");
            }

            txtPeriod.setText(String.valueOf(contract.loanPeroid) + "天");

            // On the first call selectedCoupon is still null, so the coupon section shows the
            // no-coupon state until loadData returns.
            refreshCouponView();

            // A null or empty card list shows the add-card prompt and disables submit.
            if (contract.authBankInfoList == null || contract.authBankInfoList.size()==0){
                updateBankCardView(false,null);
            }
            else{
                updateBankCardView(true,contract.authBankInfoList.get(0));
            }
        }
    }

    /**
     * Adds transferToAccountAmt and the selected coupon's couponAmount, skipping either one when
     * it is null, and shows the sum in the interest field. For example, 950.00 plus a 20.00 coupon
     * shows 970.00, and the coupon line shows "-20.00元".
     */
    private void refreshCouponView() {

        BigDecimal total = BigDecimal.ZERO;
        
        if (loanContract.transferToAccountAmt!=null){
        	total = total.add(loanContract.transferToAccountAmt);
        }

        // A non-null selectedCoupon is only set after a non-empty couponList exists, so the size
        // checks below have a list to read.
        if(selectedCoupon != null){

            llCouponUsage.setVisibility(View.VISIBLE);

            if(selectedCoupon.couponAmount != null){
                total = total.add(selectedCoupon.couponAmount);

                txtUseCoupon.setText("-" + AppUtils.formatMoney(selectedCoupon.couponAmount) + "元");

            }
            else{
                txtUseCoupon.setText(AppUtils.formatWholeNumber(0.0) + "元");
            }

            // With only one coupon there is nothing else to choose, so the arrow is hidden and the
            // row stays disabled.
            if(couponList.size() == 1){
                txtCouponDesc.setText(selectedCoupon.getCouponDetailedInfo());
                txtCouponDesc.setTextColor(getResources().getColor(R.color.app_main_color));

                imgMoreCoupons.setVisibility(View.GONE);
                llCouponContainer.setEnabled(false);
            }
            else{
                txtCouponDesc.setText(selectedCoupon.getCouponDetailedInfo());
                txtCouponDesc.setTextColor(getResources().getColor(R.color.app_main_color));

                imgMoreCoupons.setVisibility(View.VISIBLE);
                llCouponContainer.setEnabled(true);
            }
            
        }
        else{
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // a coupon is later chosen.
            llCouponUsage.setVisibility(View.INVISIBLE);
            
            txtCouponDesc.setText("无可用优惠券");
            txtCouponDesc.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
            imgMoreCoupons.setVisibility(View.GONE);
            llCouponContainer.setEnabled(false);
        }

        txtInterestAmount.setText(AppUtils.formatMoney(total) + "元");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 505 is handled here and not passed to super; every other result goes to the
        // base class.
        if(resultCode == 505){

            if(data != null && data.hasExtra("extra_user_selected_bank_info")){

                BankInfoEntity bankInfo = (BankInfoEntity) data.getSerializableExtra("extra_user_selected_bank_info");

            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Needs both the flag and a non-null card to show the card. Otherwise it shows the add-card
     * prompt and turns submit grey and disabled, so submit is enabled only while a card is
     * displayed.
     */
    private void updateBankCardView(boolean hasBankCard, TSBankInfoEntity bankInfo){

        if(hasBankCard && bankInfo != null){

            txtAddBankCard.setVisibility(View.GONE);
            llBoundCardContainer.setVisibility(View.VISIBLE);

            //加载图像
            if(StringUtils.isNotEmpty(bankInfo.bankIconUrl)){
                // The default bank icon also serves as the placeholder while the image loads.
                ImageLoader.loadImage(this, bankInfo.bankIconUrl, R.mipmap.icon_for_bank_icbc, imgBankIcon);
            }
            else{
                imgBankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }

            // The string resource takes the bank name and the card's last four digits as its two
            // arguments.
            txtBankNameNumber.setText(getString(R.string.label_for_bank_name_and_card_number, bankInfo.bankName, bankInfo.cardNoLast4));

            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
        }
        else{
            txtAddBankCard.setVisibility(View.VISIBLE);
            llBoundCardContainer.setVisibility(View.GONE);

            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.sl_disable_gray_button);

        }

    }

    /**
     * 获取优惠券
     */
    @Override
    protected void loadData() {

        // Without a contract number no request is sent, so couponList stays null and the screen
        // keeps the no-coupon state.
        if(loanContract==null || !StringUtils.isNotEmpty(loanContract.loanContractNo)){
            return;
        }

        JSONObject postParam = new JSONObject();
        try {
            postParam.put("applyCode", loanContract.loanContractNo);
            showLoadingDialog();
            // The coupon list is expected through onListSuccess; the single-object onSuccess only
            // closes the loading dialog.
            HttpRequestManager.getInstance().postJson("https://api.lender.example/apply/getAvailableCoupons", postParam, new JsonResponseCallback<UserCouponItem>() {

                @Override
                public Class getDataClass() {
                    return UserCouponItem.class;
                }

                @Override
                public void onSuccess(UserCouponItem result) {

                    dismissLoadingDialog();

                }

                @Override
                public void onListSuccess(ArrayList<UserCouponItem> result, int totalDataSize) {

                    dismissLoadingDialog();

                    // Replaces the list even when it is null or empty, so a later tap on the
                    // coupon row reads the newest result.
                    couponList = result;

                    if(couponList != null && couponList.size() > 0){
                        // 默认选中第一张优惠券
                        selectedCoupon = couponList.get(0);
                        // Sets the flag the coupon list screen reads, matching the default pick
                        // made here.
                        selectedCoupon.isSelected = true;

                        refreshCouponView();

                    }
                    else{
                        //未获取到优惠券
                        selectedCoupon = null;
                    }

                }

                @Override
                public void onFailure(int statusCode, String errorResponse, Exception e) {

                    dismissLoadingDialog();

                    if(TextUtils.isEmpty(errorResponse)){
                        errorResponse = getResources().getString(R.string.text_for_server_internal_error);
                    }
                    ToastUtils.showToast(SumbitLoanForBankInfoNewActivity.this,  errorResponse);
                    // The screen closes on failure, because without the coupon data it cannot go
                    // on.
                    finish();
                }
            });
        } catch (JSONException e) {

        }


    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.fl_for_more_loan_fees_info:
                showLoanFeesInfo(true);
                break;

            case R.id.txt_submit_user_loan_contract:

                // submit is enabled only after updateBankCardView has shown a card, and every path
                // that shows a card also sets selectedBankInfo.
                if(loanContract != null){

                    // Null when no coupon is chosen, which tells the next screen that no coupon
                    // applies.
                    String couponCode = null;
                    if(selectedCoupon != null){
                        couponCode = selectedCoupon.couponCode;
                    }

                    ActivityNavigator.startLivenessPermissionCheckActivity(this, false,
                            loanContract.loanContractNo, selectedBankInfo.bankId, couponCode);
                }

                break;

            case R.id.ll_use_user_coupon_container:
                // Matches the enabled state that refreshCouponView sets: with one coupon or none
                // there is nothing to pick.
                if(couponList != null && couponList.size() > 1){

                    // The chosen coupon comes back through onNewIntent, because the selection
                    // screen restarts this activity with CLEAR_TOP rather than returning a result.
                    ActivityNavigator.startCouponSelectionActivity(this, couponList, false);
                }
                break;

            case R.id.ll_bank_card_operation_container: //添加银行卡
                showBankCardPicker();

                break;

            case R.id.ll_agreement_related_protocols:
                ActivityNavigator.startWebViewActivity(this, "https://s3.cn-north-1.amazonaws.com.cn/img.lender.example/agreement/agreementList.html", "相关协议");
                break;

            default:
                break;
        }

    }


    /**
     * Show bank card selection sheet dialog
     */
    private void showBankCardPicker() {
        // The sheet reports back through onBankCardSelected, onBankCardsLoaded and onDismissed on
        // this activity.
        bankCardPicker = BankCardSelectSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelable(false)
                .setContainerInfo(null)
                .setBackgroundColor(0x0C)
                .setListener(this)
                .build();

    }
    
    
    /**
     * 显示杂费
     */
    protected void showLoanFeesInfo(boolean isShowLoading) {
        // The fee text comes back asynchronously through setDigestResult, which opens the dialog.
        AppDataManager.getInstance().requestServiceFee(this, isShowLoading, SumbitLoanForBankInfoNewActivity.this);
    }
    
    
    /**
     * 显示杂费弹框
     */
    private void showServiceChargeDialog(String message){
        
        String title = getString(R.string.dlg_title_for_miscellaneous_service_charges); 
        
        MessageDialog dlg = new MessageDialog(this).setTitleText(title)
                .setContentText(message)
                .setLeftButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * 申请借款接口
     */
    private void applyLoan() {

        JSONObject postParam = new JSONObject();
        try {
            postParam.put("applyCode", loanContract.loanContractNo);
            postParam.put("cardId", selectedBankInfo.bankId);

            showLoadingDialog();
            HttpRequestManager.getInstance().postJson("https://api.lender.example/apply/applyLoan", postParam, new JsonResponseCallback<String>() {

                @Override
                public Class getDataClass() {
                    return String.class;
                }

                @Override
                public void onSuccess(String result) {

                    dismissLoadingDialog();

                }

                @Override
                public void onListSuccess(ArrayList<String> result, int totalDataSize) {

                    dismissLoadingDialog();

                }

                @Override
                public void onFailure(int statusCode, String errorResponse, Exception e) {

                    dismissLoadingDialog();

                    if(TextUtils.isEmpty(errorResponse)){
                        errorResponse = getResources().getString(R.string.text_for_server_internal_error);
                    }
                    ToastUtils.showToast(SumbitLoanForBankInfoNewActivity.this,  errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one kind of intent at a time: a card-changed flag refreshes the open sheet, or else
     * a returned coupon becomes the selection.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        if(intent != null){

            if(intent.hasExtra("extra_result_for_available_bank_card_changed")){

                boolean isChanged = intent.getBooleanExtra("extra_result_for_available_bank_card_changed", false);
                if(isChanged && bankCardPicker != null){
                    bankCardPicker.refresh();
                }

            }
            else if(intent.hasExtra("extra_result_for_user_coupon_item")){

                UserCouponItem coupon = (UserCouponItem) intent.getSerializableExtra("extra_result_for_user_coupon_item");

                if(coupon != null){

                    selectedCoupon = coupon;
                    // The list flags are updated before the redraw, so the next time the selection
                    // screen opens it highlights the new choice.
                    markSelectedCoupon(selectedCoupon);
                    refreshCouponView();

                }
            }

        }

    }

    /**
     * Matches codes without regard to case; it sets every matching entry to true and all others to
     * false, and does nothing when the list is null or empty.
     */
    private void markSelectedCoupon(UserCouponItem selectedCoupon){

        if(couponList != null && couponList.size() > 0){
            for(UserCouponItem coupon : couponList){
                if(coupon.couponCode.equalsIgnoreCase(selectedCoupon.couponCode)){
                    coupon.isSelected = true;
                }
                else{
                    coupon.isSelected = false;
                }
            }

        }

    }




    @Override
    public void onDismissed(BankCardSelectSheet sheet, boolean fromSwitch) {
        bankCardPicker = null;
    }

    @Override
    public void onBankCardSelected(BankCardSelectSheet sheet, int position, TSBankInfoEntity bankInfo) {

        // A null card is ignored, so the previous card and the submit state stay unchanged.
        if(bankInfo != null) {

            selectedBankInfo = bankInfo;
            updateBankCardView(true, bankInfo);

        }


    }

    @Override
    public void onBankCardsLoaded(BankCardSelectSheet sheet, TSBankInfoContainer container) {

    }



    @Override
    public void pushSelectedFragment(BackHandledFragment selectedFragment) {
        if (selectedFragment != null) {
            getFragmentStack().push(selectedFragment);
        }
    }

    @Override
    public void popSelectedFragment(BackHandledFragment fragment){
        if (fragment != null) {
            // Removes the top entry whatever fragment is passed in, so pushes and pops must be
            // paired in order.
            getFragmentStack().pop();
        }
    }

    // fragment回退栈 - 回退键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean keyEventConsumed = false;
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            Stack<BackHandledFragment> stack = getFragmentStack();
            // pop runs before onBackPressed, so the fragment leaves the stack even when it
            // consumes the key.
            if (null == stack || 0 == stack.size() || !stack.pop().onBackPressed()) { // activity handler onBackPressed
                if (0 == getSupportFragmentManager().getBackStackEntryCount()) {
                    // onBeforeExit runs before finish, so its work happens while the activity is
                    // still alive.
                    onBeforeExit();
                    finish();
                    // super is called after finish so the base class can still report whether the
                    // key was consumed.
                    keyEventConsumed = super.onKeyDown(keyCode, event);
                } else {
                    getSupportFragmentManager().popBackStack();
                    keyEventConsumed = true;
                }

            } else {
                keyEventConsumed = true;
            }
        } else {
            keyEventConsumed = super.onKeyDown(keyCode, event);
        }
        return keyEventConsumed;
    }
    
    // 服务费接口回调
    @Override
    public void setDigestResult(String content) {
        // An empty fee text shows no dialog.
        if(StringUtils.isNotEmpty(content)){
            showServiceChargeDialog(content);  // 显示杂费弹框
        }
    }

    @Override
    public void setDetailedResult(UserLoanFeeItemContainer container) {
        
    }
}
