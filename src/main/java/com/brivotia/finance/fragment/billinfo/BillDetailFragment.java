/*
 * Base for the bill-detail screens: it inflates a layout with a status line and an empty row
 * container, then fills both from a loan-detail entity. bindViews reads the entity from the
 * fragment arguments and passes it to setFragmentData. That method is also public through
 * DetailFragmentCallback, so it may run again later. Each call clears the old rows, sets the
 * status text and lets the subclass append rows through addRow.
 */
package com.brivotia.finance.fragment.billinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.user.billinfo.UserBillDetailedInfoActivity;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.utils.ViewUtils;

/**
 * 账单详情：账单状态和一行行的名称与内容，显示哪些行由子类决定
 */
public abstract class BillDetailFragment extends BaseFragment implements UserBillDetailedInfoActivity.DetailFragmentCallback {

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
        // Needs the fragment to have arguments, because a null getArguments() throws here. If the
        // key is missing, the entity is null and setFragmentData shows a blank status with no
        // rows.
        setFragmentData((UserLoanDetailedInfoEntity) getArguments().getSerializable("extra_loan_detailed_info_entity"));
    }

    @Override
    public void setFragmentData(UserLoanDetailedInfoEntity entity) {
        // Clearing happens before the null check, so repeated calls never stack rows and a null
        // entity leaves the list empty.
        rowsContainer.removeAllViews();
        if (entity == null) {
            statusText.setText("");
            return;
        }
        statusText.setText(entity.getBillStatusDesc());
        addRows(entity);
    }

    /**
     * 依次用addRow加入这一步要显示的行
     */
    protected abstract void addRows(UserLoanDetailedInfoEntity entity);

    /**
     * 账单详情的一行：左边名称，右边内容
     */
    protected void addRow(int labelResId, String value) {
        // Passing the container with attachToRoot false gives the row the container's layout
        // params without attaching it; addView then appends it, so rows appear in call order.
        View row = LayoutInflater.from(rowsContainer.getContext()).inflate(R.layout.lv_item_bill_detailed_row, rowsContainer, false);
        ((TextView) ViewUtils.findView(row, R.id.txt_bill_row_label)).setText(labelResId);
        ((TextView) ViewUtils.findView(row, R.id.txt_bill_row_value)).setText(value);
        rowsContainer.addView(row);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
