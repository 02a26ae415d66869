/*
 * Lists a user's bills and drives repayment from them. getView binds each bill's amounts, due
 * date, status, overdue figures and a repay button whose look follows getRepayStatus. Tapping the
 * button calls requestBankCards, which shows a loading dialog, posts for the valid bank cards,
 * keeps the returned container, marks its first authorized card selected and opens
 * RepaymentActionSheet with that card. From that sheet the user can open BankCardSelectSheet;
 * choosing a card there marks it in the stored container and updates the open repayment sheet.
 * Confirmed repayments are forwarded to the RepayCallback given to the constructor.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.actionsheet.BankCardSelectSheet;
import com.brivotia.finance.actionsheet.RepaymentActionSheet;
import com.brivotia.finance.entity.MyBillEntity;
import com.brivotia.finance.entity.TSBankInfoContainer;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBillAdapter extends BaseListAdapter<MyBillEntity>
        implements RepaymentActionSheet.RepaymentSheetListener, BankCardSelectSheet.Listener {
    private static final String logTag = MyBillAdapter.class.getSimpleName();

    /**
     * Holds the bank card sheet currently shown, or null once it reports dismissal;
     * dismissBankSelector uses it to refresh the open sheet.
     */
    private BankCardSelectSheet bankSelector;
    /**
     * Holds the repayment sheet currently shown. It is set by showRepaymentDialog and cleared in
     * its onDismissed, and onBankCardSelected acts only while it is non-null.
     */
    private RepaymentActionSheet repaymentDialog;
    /**
     * Holds the last bank card list received, either from requestBankCards or from the selector's
     * onBankCardsLoaded; it seeds new selectors and carries the selection flags.
     */
    private TSBankInfoContainer bankCardContainer = null;

    /**
     * May be null, in which case a confirmed repayment is only logged.
     */
    private RepayCallback repayCallback = null;

    public MyBillAdapter(Activity context, List<MyBillEntity> list, RepayCallback callback) {
        super(context, list);
        repayCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;

        if (convertView == null) {
            holder = new BillViewHolder();

            convertView = getInflater().inflate(R.layout.lv_item_my_bill, null);

            holder.openCloseIcon = convertView.findViewById(R.id.img_open_or_close);
            holder.moreInfoLayout = convertView.findViewById(R.id.view_more_bill_info);
            holder.moreInfoContainer = convertView.findViewById(R.id.ll_more_my_bill_info_container);
            // One listener per inflated row holds the row's position and its detail container; on
            // reuse both are replaced instead of creating a new listener.
            holder.clickListener = new BillClickListener(position, holder.moreInfoContainer);
            holder.lastLoanAmount = ViewUtils.findView(convertView, R.id.txt_last_loan_amount);
            holder.oldPaybackDate = ViewUtils.findView(convertView, R.id.txt_old_loan_payback_date);
            holder.oldPaybackTotal = ViewUtils.findView(convertView, R.id.txt_old_loan_payback_total_amount);
            holder.oldStatusDesc = ViewUtils.findView(convertView, R.id.txt_old_loan_status_desc);
            holder.oldOriginalTotal = ViewUtils.findView(convertView, R.id.txt_old_loan_original_total_amout);
            holder.oldTotalInterest = ViewUtils.findView(convertView, R.id.txt_old_loan_total_interest);
            holder.oldPaybackSum = ViewUtils.findView(convertView, R.id.txt_old_loan_payback_sum_amount);
            holder.failedReasonDesc = ViewUtils.findView(convertView, R.id.txt_failed_reason_desc);
            holder.loanCode = ViewUtils.findView(convertView, R.id.txt_my_loan_code);
            holder.overduePenalty = ViewUtils.findView(convertView, R.id.txt_old_loan_overdue_penalty);
            holder.overdueTotal = ViewUtils.findView(convertView, R.id.txt_old_loan_overdue_total_amount);
            holder.overduePenaltyContainer = ViewUtils.findView(convertView, R.id.ll_old_loan_overdue_penalty_container);
            holder.overdueTotalContainer = ViewUtils.findView(convertView, R.id.ll_old_loan_overdue_total_amount_container);
            holder.repaymentTotal = ViewUtils.findView(convertView, R.id.txt_repayment_total_amount);
            holder.alreadyRepaid = ViewUtils.findView(convertView, R.id.txt_already_repayment_total_amount);
            holder.repayButton = ViewUtils.findView(convertView, R.id.txt_btn_for_immediate_repayment);
            // Only the repay button is given this listener here, so its clicks reach the
            // txt_btn_for_immediate_repayment branch of onClick.
            holder.repayButton.setOnClickListener(holder.clickListener);
            holder.immediateRepaymentContainer = ViewUtils.findView(convertView, R.id.ll_immediately_repayment_container);
            holder.waitingPrompt = ViewUtils.findView(convertView, R.id.prompt_for_waiting_repayment);

            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
            holder.clickListener.setPosition(position);
            holder.clickListener.setViewHolder(holder.moreInfoContainer);
        }

        MyBillEntity bill = getItem(position);

        holder.moreInfoContainer.setVisibility(View.VISIBLE);

        // Every money field follows the same pattern: a null value shows "0.00", otherwise the
        // AppUtils.formatMoney output is used, in both cases prefixed with the ￥ sign.
        String loanMoney = "0.00";
        if (bill.totalLoanAmount != null)
            loanMoney = AppUtils.formatMoney(bill.totalLoanAmount);
        holder.lastLoanAmount.setText("￥" + loanMoney);

        holder.oldPaybackDate.setText(DateUtils.formatDate(bill.repaymentDate));

        // The remaining repayment amount fills two separate views, the payback total and the
        // payback sum.
        String repaymentMoney = "0.00";
        if (bill.remainRepaymentAmount != null)
            repaymentMoney = AppUtils.formatMoney(bill.remainRepaymentAmount);

        holder.oldPaybackTotal.setText("￥" + repaymentMoney);
        holder.oldPaybackSum.setText("￥" + repaymentMoney);
        holder.oldStatusDesc.setText(bill.getStatusDesc());
        holder.loanCode.setText("借款编号: " + bill.code);

        // The overdue-days line appears only for status 5 with a positive overdue count. For
        // example, status 5 with 3 days formats the prompt with "3"; any other case hides the
        // line.
        if (bill.status == 5 && bill.currentOverdueDays > 0) {
            holder.failedReasonDesc.setVisibility(View.VISIBLE);
            holder.failedReasonDesc.setText(activity.getString(R.string.text_for_user_loan_overdue_days_prompt, String.valueOf(bill.currentOverdueDays)));
        } else {
            holder.failedReasonDesc.setVisibility(View.GONE);
        }

        String originalTotalLoan = "0.00";
        if (bill.totalLoanAmount != null)
            originalTotalLoan = AppUtils.formatMoney(bill.totalLoanAmount);
        holder.oldOriginalTotal.setText("￥" + originalTotalLoan);

        // The interest view is filled from totalDeductibleAmount.
        String interest = "0.00";
        if (bill.totalDeductibleAmount != null)
            interest = AppUtils.formatMoney(bill.totalDeductibleAmount);
        holder.oldTotalInterest.setText("￥" + interest);

        // The penalty row and the overdue total row depend only on a positive currentOverdueDays,
        // not on status, and are hidden when the count is 0 or negative.
        if (bill.currentOverdueDays > 0) {
            holder.overduePenaltyContainer.setVisibility(View.VISIBLE);
            holder.overdueTotalContainer.setVisibility(View.VISIBLE);

            String overduePenalty = "0.00";
            if (bill.currReceiveAmtOverduePenalty != null)
                overduePenalty = AppUtils.formatMoney(bill.currReceiveAmtOverduePenalty);
            holder.overduePenalty.setText("￥" + overduePenalty);

            String overdueTotal = "0.00";
            if (bill.currentOverdueTotalFee != null)
                overdueTotal = AppUtils.formatMoney(bill.currentOverdueTotalFee);
            holder.overdueTotal.setText("￥" + overdueTotal);
        } else {
            holder.overduePenaltyContainer.setVisibility(View.GONE);
            holder.overdueTotalContainer.setVisibility(View.GONE);
        }

        String repaymentTotalMoney = "0.00";
        if (bill.totalRepaymentAmount != null)
            repaymentTotalMoney = AppUtils.formatMoney(bill.totalRepaymentAmount);
        holder.repaymentTotal.setText("￥" + repaymentTotalMoney);

        String alreadyRepaidMoney = "0.00";
        if (bill.alreadyRepaymentAmount != null)
            alreadyRepaidMoney = AppUtils.formatMoney(bill.alreadyRepaymentAmount);
        holder.alreadyRepaid.setText("￥" + alreadyRepaidMoney);

        holder.repayButton.setVisibility(View.VISIBLE);
        holder.immediateRepaymentContainer.setVisibility(View.VISIBLE);

        // 根据还款状态决定按钮的状态
        switch (bill.getRepayStatus()) {
            // Any repay status other than 2 or 3 lands here and gets the enabled orange repay
            // button with the waiting prompt hidden. Every branch sets background, enabled state,
            // text and prompt, so a recycled row never keeps an earlier bill's button state.
            default:
                holder.repayButton.setBackgroundResource(R.drawable.sl_bg_orange_button);
                holder.repayButton.setEnabled(true);
                holder.repayButton.setText(R.string.text_for_immediately_repayment);
                holder.waitingPrompt.setVisibility(View.GONE);
                break;
            // Statuses 2 and 3 both grey out and disable the button and show the waiting prompt;
            // they differ only in the button text.
            case 2:  // 正在扣款中，等待
                holder.repayButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
                holder.repayButton.setEnabled(false);
                holder.repayButton.setText(R.string.text_for_in_cut_money);
                holder.waitingPrompt.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.repayButton.setBackgroundResource(R.drawable.sl_disable_gray_button);
                holder.repayButton.setEnabled(false);
                holder.repayButton.setText(R.string.text_for_cut_money_success_for_complete);
                holder.waitingPrompt.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    /**
     * 对话框关闭
     */
    @Override
    public void onDismissed(RepaymentActionSheet task, boolean cancelled) {
        Logger.debug(logTag, "关闭对话框");
        // Clearing the reference stops onBankCardSelected from updating a sheet that is no longer
        // shown.
        repaymentDialog = null;
    }

    /**
     * 主动还款成功
     */
    @Override
    public void onRepaymentConfirmed(RepaymentActionSheet task, MyBillEntity entity) {
        Logger.debug(logTag, "主动还款成功");
        // 主动还款成功容器类接口
        if (repayCallback != null)
            repayCallback.onRepaySuccess();
    }

    /**
     * 重新选择银行卡
     */
    @Override
    public void onSelectNewBankCard(RepaymentActionSheet task) {
        Logger.debug(logTag, "选择新的银行卡");
        // The new selector is built from bankCardContainer as it stands, so the user sees the card
        // list fetched for the repayment sheet together with its selection flags.
        showBankSelector();
    }

    /**
     * 选择银行卡对话框关闭
     */
    @Override
    public void onDismissed(BankCardSelectSheet task, boolean cancelled) {
        // Once cleared, dismissBankSelector does nothing until another selector is opened.
        bankSelector = null;
    }

    /**
     * 银行卡选中
     */
    @Override
    public void onBankCardSelected(BankCardSelectSheet task, int position, TSBankInfoEntity bankCard) {
        Logger.debug(logTag, "选择了相关的银行");
        // 当选中新的银行的时候刷新现在弹出的框
        if (repaymentDialog != null) {
            // 把选中的银行信息保存
            markSelectedBankCard(bankCard);
            // The choice is recorded in the shared container before the repayment sheet is
            // updated, so a selector built later from the container shows the same card as chosen.
            repaymentDialog.updateRepaymentBankInfo(bankCard);
        }
    }

    /**
     * 银行卡加载
     */
    @Override
    public void onBankCardsLoaded(BankCardSelectSheet sheet, TSBankInfoContainer container) {
        // A null container is ignored, which keeps the previously stored list.
        if (container != null)
            bankCardContainer = container;
    }

    /**
     * Does nothing when the selection or the container is null. Otherwise it compares bankId
     * without regard to case against every authorized card, setting isSelected to true on matches
     * and false on the rest; a chosen id of "ABC" also matches a card with "abc".
     */
    private void markSelectedBankCard(TSBankInfoEntity selected) {
        if (selected != null && bankCardContainer != null) {
            if (bankCardContainer.authBankCardList.size() > 0) {
                for (TSBankInfoEntity card : bankCardContainer.authBankCardList) {
                    if (card.bankId.equalsIgnoreCase(selected.bankId)) {
                        card.isSelected = true;
                    } else {
                        card.isSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Refreshes the bank card sheet if one is open; when none is shown, nothing happens.
     */
    public void dismissBankSelector() {
        if (bankSelector != null)
            bankSelector.refresh();
    }

    /**
     * The loading dialog appears only when activity is a BaseActivity, and each response path
     * dismisses it under the same check.
     */
    private void requestBankCards(final MyBillEntity item) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
        // Posts with no body; the response is parsed as TSBankInfoContainer, as getDataClass
        // declares.
        HttpRequestManager.getInstance().postJson("https://api.lender-app.example/bankCardBind/getAllValidBankCard", null,
                new JsonResponseCallback<TSBankInfoContainer>() {
                    @Override
                    public void onSuccess(TSBankInfoContainer data) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoadingDialog();
                        }
                        // The container is stored even when it is null, replacing any earlier
                        // list. The first authorized card, if there is one, is marked selected and
                        // passed to the sheet; with no cards the sheet opens with null.
                        bankCardContainer = data;
                        TSBankInfoEntity firstCard = null;
                        if (data != null) {
                            if (data.authBankCardList.size() > 0) {
                                firstCard = data.authBankCardList.get(0);
                                firstCard.isSelected = true;
                            }
                        }
                        showRepaymentDialog(item, firstCard);
                    }

                    @Override
                    public void onListSuccess(ArrayList<TSBankInfoContainer> list, int totalCount) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoadingDialog();
                        }
                    }

                    @Override
                    public Class getDataClass() {
                        return TSBankInfoContainer.class;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, Exception ex) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoadingDialog();
                        }
                        // A null or empty server message falls back to the generic server error
                        // string before the toast is shown.
                        String errMsg = errorMessage;
                        if (TextUtils.isEmpty(errMsg))
                            errMsg = activity.getResources().getString(R.string.text_for_server_internal_error);
                        ToastUtils.showToast(activity, errMsg);
                    }
                });
    }

    /**
     * The sheet is built only when activity is a BaseActivity, since it needs that activity's
     * support fragment manager; otherwise nothing is shown and repaymentDialog keeps its old
     * value. A touch outside does not cancel the sheet, and this adapter receives its callbacks.
     */
    public void showRepaymentDialog(MyBillEntity bill, TSBankInfoEntity selectedBank) {
        if (activity instanceof BaseActivity) {
            repaymentDialog = RepaymentActionSheet
                    .builder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                    .setMyBill(bill)
                    .setSelectedRepaymentCard(selectedBank)
                    .setCancelableOnTouchOutside(false)
                    .setListener(this).create();
        }
    }

    /**
     * Has the same BaseActivity requirement. The sheet cannot be cancelled and starts from the
     * stored bankCardContainer, which is still null if no list has been fetched or loaded.
     */
    public void showBankSelector() {
        if (activity instanceof BaseActivity) {
            bankSelector = BankCardSelectSheet
                    .createBuilder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                    .setCancelable(false)
                    .setContainerInfo(bankCardContainer)
                    .setListener(this)
                    .build();
        }
    }

    /**
     * 主动还款成功的回调
     */
    public interface RepayCallback {
        void onRepaySuccess();
    }

    private class BillViewHolder {
        public ImageView openCloseIcon;
        public LinearLayout moreInfoLayout;
        public LinearLayout moreInfoContainer;
        public BillClickListener clickListener;
        public TextView lastLoanAmount;                 // 上一期借款金额
        public TextView oldPaybackDate;                 // 老款还款日期
        public TextView oldPaybackTotal;                // 老款剩余还款金额
        public TextView oldStatusDesc;                  // 借款状态描述
        public TextView oldOriginalTotal;               // 原始借款总额
        public TextView oldTotalInterest;               // 费用总计
        public TextView oldPaybackSum;                  // 老款剩余还款金额
        public TextView failedReasonDesc;               // 逾期天数
        public TextView loanCode;                       // 借款编号
        public TextView overduePenalty;
        public TextView overdueTotal;
        public TextView repaymentTotal;                 // 老款还款总额
        public TextView alreadyRepaid;                  // 已还金额
        public TextView repayButton;
        public TextView waitingPrompt;
        public LinearLayout immediateRepaymentContainer;
        private LinearLayout overduePenaltyContainer;
        private LinearLayout overdueTotalContainer;
    }

    private class BillClickListener implements View.OnClickListener {
        /**
         * Adapter position of the bill this row currently shows; getView updates it when the row
         * is reused.
         */
        private int position;
        /**
         * The row's detail container, which the expand branch of onClick shows or hides.
         */
        private View detailView = null;

        public BillClickListener(int position, View view) {
            this.position = position;
            detailView = view;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setViewHolder(View view) {
            detailView = view;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so one listener can serve both the expand
            // control and the repay button.
            switch (v.getId()) {
                case R.id.view_more_bill_info:
                    // Toggling flips the bill's isOpen flag, so the state is kept on the entity,
                    // and then shows or hides the detail container to match.
                    if (detailView != null && position >= 0) {
                        MyBillEntity item = getItem(position);
                        item.isOpen = !item.isOpen;
                        if (item.isOpen) {
                            detailView.setVisibility(View.VISIBLE);
                        } else {
                            detailView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.txt_btn_for_immediate_repayment:
                    // A non-negative position with a non-null bill starts the card fetch, which
                    // then opens the repayment sheet.
                    if (position >= 0) {
                        MyBillEntity bill = getItem(position);
                        if (bill != null) {
                            requestBankCards(bill);
                        }
                    }
                    break;
            }
        }
    }
}
