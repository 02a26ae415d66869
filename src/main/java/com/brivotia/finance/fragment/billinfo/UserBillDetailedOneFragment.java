package com.brivotia.finance.fragment.billinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.user.billinfo.UserBillDetailedInfoActivity;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

/**
 * 账单详情第一步：借款还没有放款（审核中、放款中、失败、拒绝、取消、暂停）时的申请进度
 */
public class UserBillDetailedOneFragment extends BaseFragment implements UserBillDetailedInfoActivity.DetailFragmentCallback {

    private TextView statusText;
    private LinearLayout rowsContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_bill_detailed_info;
    }

    @Override
    protected void bindViews(View root) {
        statusText = findChildView(root, R.id.txt_for_bill_status);
        rowsContainer = findChildView(root, R.id.ll_bill_detailed_rows);
        setFragmentData((UserLoanDetailedInfoEntity) getArguments().getSerializable("extra_loan_detailed_info_entity"));
    }

    @Override
    public void setFragmentData(UserLoanDetailedInfoEntity entity) {
        rowsContainer.removeAllViews();
        if (entity == null) {
            statusText.setText("");
            return;
        }
        statusText.setText(entity.getBillStatusDesc());
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_apply_code, entity.applyCode);
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_apply_amount, AppUtils.formatMoney(entity.applyAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_period, entity.loanPeroid + "天");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_apply_date, DateUtils.formatDateTime(entity.applyDate));
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_bank_card, entity.bankCardInfo);
        // 拒绝和取消的时间
        if (entity.refuseDate > 0) {
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_refuse_date, DateUtils.formatDateTime(entity.refuseDate));
        }
        if (entity.cancelDate > 0) {
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_cancel_date, DateUtils.formatDateTime(entity.cancelDate));
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
