/*
 * Shows a dimmed, untitled dialog listing loan fee items with a total and a confirm button that
 * only dismisses it. setFeeContainer stores the container and calls refresh, which does nothing
 * until onCreate has built the views. onCreate fills the total and list straight from the
 * container, but dataDirty is still true afterwards, so onStart's refresh clears and refills the
 * same list once more. The adapter and refresh share one feeItems list, emptied and refilled from
 * the container's feeDetails on each data change.
 */
package com.brivotia.finance.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.UserLoanFeeAdapter;
import com.brivotia.finance.base.BaseDialog;
import com.brivotia.finance.entity.UserLoanFeeItem;
import com.brivotia.finance.entity.UserLoanFeeItemContainer;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoanFeeDialog extends BaseDialog {

    /**
     * created keeps refresh away from null views; dataDirty starts true and is set again by every
     * setFeeContainer call.
     */
    private boolean created = false;
    private boolean dataDirty = true;

    private Activity activity;

    private TextView totalFeeText;
    private ListView feeListView;
    private UserLoanFeeAdapter feeAdapter;
    private TextView confirmButton;

    /**
     * May be null; onCreate and refresh then show the zero total and an empty list.
     */
    private UserLoanFeeItemContainer feeContainer;
    //数据列表
    private List<UserLoanFeeItem> feeItems;

    public LoanFeeDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public LoanFeeDialog setFeeContainer(UserLoanFeeItemContainer container) {
        this.feeContainer = container;

        dataDirty = true;
        refresh();

        return this;
    }

    /**
     * 初始化展示窗口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;

        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must precede setContentView, because window features cannot be requested once content is
        // added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_loan_fees_layout);

        totalFeeText = this.findViewById(R.id.txt_for_total_loan_fee_value);
        feeListView = this.findViewById(R.id.lst_loan_fee_details);

        feeItems = new ArrayList<>();

        if (null != this.feeContainer) {
            // A null total shows the fixed zero text; otherwise the formatted amount gets the same
            // currency suffix.
            if (null == this.feeContainer.totalAmount) {
                totalFeeText.setText("0.00元");
            } else {
                totalFeeText.setText(AppUtils.formatMoney(this.feeContainer.totalAmount) + "元");
            }

            // Null or empty details leave feeItems empty, so the adapter starts with no rows.
            if ((null != this.feeContainer.feeDetails)
                    && (0 < this.feeContainer.feeDetails.size())) {
                feeItems.addAll(this.feeContainer.feeDetails);
            }
        } else {
            totalFeeText.setText("0.00元");
        }


        // The adapter receives feeItems itself; refresh later clears and refills this list and
        // hands it over again through setDataList.
        feeAdapter = new UserLoanFeeAdapter(activity, feeItems);
        feeListView.setAdapter(feeAdapter);
        ViewUtils.setListViewHeightBasedOnChildren(feeListView);

        confirmButton = this.findViewById(R.id.DialogButtonRight);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanFeeDialog.this.dismiss();
            }
        });

        // From here on setFeeContainer redraws at once, and the still-true dataDirty makes onStart
        // repopulate the list.
        created = true;
    }

    @Override
    protected void onStart() {
        // Applies a container set before show() and reloads the data onCreate already loaded.
        refresh();
    }

    public void refresh() {
        if (created) {

            if (dataDirty) {
                dataDirty = false;

                if (null == this.feeItems) {
                    this.feeItems = new ArrayList<>();
                }

                // Cleared before refilling so repeated refreshes never duplicate rows.
                this.feeItems.clear();

                if (null != this.feeContainer) {
                    if (null == this.feeContainer.totalAmount) {
                        totalFeeText.setText("0.00元");
                    } else {
                        totalFeeText.setText(AppUtils.formatMoney(this.feeContainer.totalAmount) + "元");
                    }

                    if ((null != this.feeContainer.feeDetails)
                            && (0 < this.feeContainer.feeDetails.size())) {
                        this.feeItems.addAll(this.feeContainer.feeDetails);
                    }
                } else {
                    totalFeeText.setText("0.00元");
                }

                // The list height is recomputed after the new data is set, so it follows the new
                // item count, and then the adapter is told the data changed.
                if (null != this.feeAdapter) {
                    this.feeAdapter.setDataList(feeItems);
                    ViewUtils.setListViewHeightBasedOnChildren(feeListView);
                    this.feeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void show() {
        try {
            // Same rule as the other dialogs: show for a live BaseActivity, else for any activity
            // that is not finishing, and drop any exception raised while showing.
            if ((this.activity instanceof BaseActivity)
                    && (((BaseActivity) this.activity).isAlive())) {
                super.show();
                AppUtils.setDialogWidth(this.activity, LoanFeeDialog.this);
            } else if (!this.activity.isFinishing()) {
                super.show();
                AppUtils.setDialogWidth(this.activity, LoanFeeDialog.this);
            }
        } catch (Exception e) {
        }
    }
}
