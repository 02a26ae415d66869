/*
 * A bottom sheet for withdrawing the whole red-package balance to a chosen bank card. The Builder
 * stores the totals and the card in the arguments and calls show, which adds the fragment in a
 * posted transaction. onCreateView builds a dimmed overlay plus the sheet and attaches them
 * straight to the window's decor view; the superclass view is returned to the fragment manager.
 * The dismissed flag stops show and dismiss from acting twice, and onDestroyView removes the
 * overlay and tells the listener whether a withdrawal succeeded.
 */
package com.brivotia.finance.fragment.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.MyRedPackageTotalInfoItem;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包提现面板,从底部显示,直接添加到activity的DecorView上(同RepaymentActionSheet)
 * 调用方式: newBuilder设置红包和银行卡,然后调用build
 */
public class RepaymentDialog extends BackHandledFragment implements View.OnClickListener {

    /**
     * Starts true so the first show goes through. show sets it false and dismiss sets it true, so
     * repeated calls of either one are ignored.
     */
    private boolean dismissed = true;

    /**
     * Set only by a successful withdrawal response; onDestroyView passes it to onDismiss.
     */
    private boolean confirmed = false;

    private RepaymentDialogListener listener;

    /**
     * Kept so onDestroyView removes rootView from the same parent it was added to.
     */
    private ViewGroup decorView;

    /**
     * The overlay-and-sheet frame attached to decorView, which is separate from the view returned
     * to the fragment manager.
     */
    private View rootView;

    //提现金额
    private TextView amountText;
    //已选择的银行卡
    private LinearLayout validCardContainer;
    private TextView bankNameText;
    private TextView noCardText;
    //确认提现
    private TextView confirmButton;

    /**
     * Null means no card is chosen; submitWithdraw then refuses to send and shows a prompt
     * instead.
     */
    private TSBankInfoEntity selectedCard = null;

    /**
     * onDismiss fires when the view is torn down, with true only after a successful withdrawal.
     * onConfirmRepayment fires on success, before the sheet closes. onSelectNewBankCard fires when
     * the card row is tapped; the listener can answer it by calling updateRepaymentBankInfo.
     */
    public interface RepaymentDialogListener {
        void onDismiss(RepaymentDialog dialog, boolean isConfirm);

        void onConfirmRepayment(RepaymentDialog dialog);

        void onSelectNewBankCard(RepaymentDialog dialog);
    }

    /**
     * 显示面板
     */
    public void show(final FragmentManager manager, final String tag) {
        // Ignored while the panel is already showing or when the manager is destroyed, so a second
        // build or a late call does nothing.
        if (!dismissed || manager.isDestroyed()) {
            return;
        }
        dismissed = false;
        // The transaction runs on a later pass of the calling thread's looper.
        // commitAllowingStateLoss keeps it from throwing if the activity state has already been
        // saved.
        new Handler().post(new Runnable() {
            public void run() {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(RepaymentDialog.this, tag);
                // This back-stack entry is what dismiss later pops.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * 关闭面板
     */
    public void dismiss(boolean isclose) {
        if (isclose) {
            // This runs before the dismissed check, so the back-handling interface drops this
            // fragment even when the panel is already closed. The back-press path passes false and
            // skips it.
            mBackHandedInterface.popSelectedFragment(this);
        }
        if (dismissed) {
            return;
        }
        dismissed = true;
        new Handler().post(new Runnable() {
            public void run() {
                // Pops the entry added in show, then removes the fragment in its own transaction.
                // Both happen on a later looper pass.
                getFragmentManager().popBackStack();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(RepaymentDialog.this);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the panel without calling popSelectedFragment, and returns true to mark the
        // press as handled.
        dismiss(false);
        return true;
    }

    /**
     * 更新用户已选择银行卡
     */
    public void updateRepaymentBankInfo(TSBankInfoEntity bankInfo) {
        // Uses the views built in onCreateView, so it must run after that method; onCreateView
        // itself calls it with the card from the arguments.
        selectedCard = bankInfo;
        if (selectedCard != null) {
            validCardContainer.setVisibility(View.VISIBLE);
            noCardText.setVisibility(View.GONE);
            // Only the colour changes with the card state and the button stays clickable;
            // submitWithdraw is what blocks a send without a card.
            confirmButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));
            bankNameText.setText(getString(R.string.label_for_bank_name_and_card_number, selectedCard.bankName, selectedCard.bankNo));
        } else {
            validCardContainer.setVisibility(View.GONE);
            noCardText.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.font_color_for_disable_button));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = new View(getActivity());
        // Alpha 136 of 255 gives black at about 53% opacity.
        overlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // A clickable overlay takes taps on the dimmed area so they don't reach the activity
        // below. It has no listener, so tapping it does not close the panel.
        overlay.setClickable(true);
        layout.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View sheetView = inflater.inflate(R.layout.fragment_red_package_withdraw, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The sheet is as wide as the window, as tall as its content, and pinned to the bottom
        // over the overlay.
        params.gravity = Gravity.BOTTOM;
        layout.addView(sheetView, params);
        rootView = layout;

        ViewUtils.findView(sheetView, R.id.img_for_close_this_page).setOnClickListener(this);
        ViewUtils.findView(sheetView, R.id.ll_select_new_repayment_card_container).setOnClickListener(this);
        amountText = ViewUtils.findView(sheetView, R.id.txt_for_total_repayment_amount);
        validCardContainer = ViewUtils.findView(sheetView, R.id.ll_valid_bank_card_info_container);
        bankNameText = ViewUtils.findView(sheetView, R.id.txt_for_bank_name_and_number);
        noCardText = ViewUtils.findView(sheetView, R.id.txt_no_available_card_info);
        confirmButton = ViewUtils.findView(sheetView, R.id.txt_btn_for_confirm_repayment);
        confirmButton.setOnClickListener(this);

        //提现金额为当前的红包余额
        amountText.setText(AppUtils.formatMoney(getItem().getBalance()) + "元");
        updateRepaymentBankInfo((TSBankInfoEntity) getArguments().getSerializable("selected_withdraw_bank_card"));

        // Attaching to the decor view lays the frame over the whole window rather than inside the
        // fragment's container.
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.addView(rootView);
        // The fragment manager places this superclass view in its container; the visible panel
        // lives in decorView instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Ties the overlay's lifetime to the fragment's view. The listener is told after the frame
        // is removed, together with the outcome.
        decorView.removeView(rootView);
        if (listener != null) {
            listener.onDismiss(this, confirmed);
        }
        super.onDestroyView();
    }

    private MyRedPackageTotalInfoItem getItem() {
        // Read again from the arguments on every call. A missing entry yields an empty item, whose
        // balance reads as zero.
        MyRedPackageTotalInfoItem item = (MyRedPackageTotalInfoItem) getArguments().getSerializable("selected_red_package_info");
        return item != null ? item : new MyRedPackageTotalInfoItem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_for_close_this_page:
                // The close icon passes true, so the back-handling interface is also told to drop
                // this fragment.
                dismiss(true);
                break;
            case R.id.ll_select_new_repayment_card_container:
                if (listener != null) {
                    // Choosing a card is left to the listener; without a listener the tap does
                    // nothing.
                    listener.onSelectNewBankCard(this);
                }
                break;
            case R.id.txt_btn_for_confirm_repayment:
                submitWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * 提交红包提现：余额全部提现到选中的银行卡
     */
    private void submitWithdraw() {
        // Without a card nothing is sent and the sheet stays open.
        if (selectedCard == null) {
            ToastUtils.showToast(getActivity(), "请选择提现银行卡");
            return;
        }
        JSONObject postObj = new JSONObject();
        try {
            // The whole balance is sent as a plain decimal string without an exponent; e.g. a
            // balance of 1.5E+2 is sent as "150".
            postObj.put("amount", getItem().getBalance().toPlainString());
            postObj.put("cardVerifySn", selectedCard.bankId);
        } catch (JSONException e) {
            // Returns before the loading dialog is shown, so there is nothing to hide.
            return;
        }
        // The host must be a BaseActivity, or this cast throws. Keeping it in a local lets the
        // callbacks use it without calling getActivity again.
        final BaseActivity host = (BaseActivity) getActivity();
        host.showLoadingDialog();
        HttpRequestManager.getInstance().postJson("https://api.loanapp.example/red/withdraw", postObj,
                new JsonResponseCallback<MyRedPackageTotalInfoItem>() {
                    @Override
                    public Class getDataClass() {
                        return MyRedPackageTotalInfoItem.class;
                    }

                    @Override
                    public void onListSuccess(ArrayList<MyRedPackageTotalInfoItem> dataList, int total) {
                        // A list-shaped reply only hides the loading dialog; it neither marks the
                        // withdrawal confirmed nor closes the sheet.
                        host.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MyRedPackageTotalInfoItem result) {
                        host.dismissLoadingDialog();
                        ToastUtils.showToast(host, "提现申请已提交");
                        // Set before dismiss so that onDestroyView later reports true.
                        confirmed = true;
                        if (listener != null) {
                            listener.onConfirmRepayment(RepaymentDialog.this);
                        }
                        // The listener hears about the success first, and the sheet then closes
                        // through the same path as the close icon.
                        dismiss(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, Exception e) {
                        host.dismissLoadingDialog();
                        // Falls back to the generic server-error text when the server sends no
                        // message.
                        ToastUtils.showToast(host, TextUtils.isEmpty(errorMsg)
                                ? host.getString(R.string.text_for_server_internal_error) : errorMsg);
                    }
                });
    }

    public void setListener(RepaymentDialogListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Activity activity, FragmentManager fragmentManager) {
        return new Builder(activity, fragmentManager);
    }

    /**
     * RepaymentDialog的创建者
     */
    public static class Builder {
        private Activity activity;
        private FragmentManager fragmentManager;
        private RepaymentDialogListener listener;
        private boolean cancelable;
        private MyRedPackageTotalInfoItem item;
        private TSBankInfoEntity bankInfo;

        public Builder(Activity activity, FragmentManager fragmentManager) {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
        }

        public Builder setItem(MyRedPackageTotalInfoItem item) {
            this.item = item;
            return this;
        }

        public Builder setBankInfo(TSBankInfoEntity bankInfo) {
            this.bankInfo = bankInfo;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(RepaymentDialogListener listener) {
            this.listener = listener;
            return this;
        }

        //生成并显示
        public RepaymentDialog build() {
            // A null item or card is allowed: getItem turns a missing item into zero totals, and
            // updateRepaymentBankInfo shows the no-card state.
            Bundle bundle = new Bundle();
            bundle.putBoolean("cancelable_ontouchoutside", cancelable);
            bundle.putSerializable("selected_red_package_info", item);
            bundle.putSerializable("selected_withdraw_bank_card", bankInfo);
            // Fragment.instantiate creates the fragment through its no-argument constructor and
            // attaches the bundle as its arguments.
            RepaymentDialog fragment = (RepaymentDialog) Fragment.instantiate(activity, RepaymentDialog.class.getName(), bundle);
            // The listener is set on the instance, not in the bundle, so a recreated fragment has
            // none.
            fragment.setListener(listener);
            // build also shows the panel under a fixed tag; the returned fragment is already
            // queued to appear.
            fragment.show(fragmentManager, "withdraw_dialog");
            return fragment;
        }
    }
}
