/*
 * Shows a repayment panel for one bill that slides up from the bottom of the screen, drawn on the
 * activity's decor view, and submits the repayment to the server. RepaymentSheetBuilder packs the
 * bill, the chosen card and the outside-tap flag into the arguments, attaches the listener and
 * calls show. onCreateView then builds the overlay and sheet, and bindViews fills in amounts and
 * card info. selectedCard is the card a submit uses: bindViews seeds it from the arguments and
 * updateRepaymentBankInfo can replace it. The confirm button runs submitRepayment, which posts the
 * bill's applyCode and the card's bankId and, on success, tells the listener and closes the sheet.
 */
package com.brivotia.finance.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.MyBillEntity;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动还款面板,从底部滑出,直接添加到activity的DecorView上显示
 * 调用方式: 使用Builder中的属性定制,然后调用create
 */
public class RepaymentActionSheet extends BackHandledFragment implements View.OnClickListener
{
    /**
     * Starts true so the first show passes its guard; show clears it and dismiss sets it again.
     */
    private boolean dismissed = true;

    private RepaymentSheetListener listener;

    private LinearLayout sheetView;

    private View overlay;

    private ViewGroup decorView;

    private View rootView;

    /**
     * Passed to onDismissed; nothing in this class clears it, so every close reports true.
     */
    private boolean cancelled = true;

    //还款的总金额
    private TextView totalAmountText;
    //2)用户的总借款
    private TextView loanAmountText;
    //3)延期金额
    private TextView delayAmountText;
    //4)逾期金额
    private TextView overdueAmountText;
    //5) 剩余应还金额
    private TextView leftAmountText;
    //6) 选择新银行卡
    private LinearLayout selectCardContainer;
    //7)确认还款
    private TextView confirmButton;
    //8)关闭页面
    private ImageView closeButton;

    private LinearLayout delayContainer;
    private LinearLayout overdueContainer;


    //显示已选择的银行卡信息
    private LinearLayout validCardContainer;

    private TextView noCardText;

    /**
     * 被选中的银行卡图标
     */
    private ImageView bankIcon;
    /**
     * 被选中的银行卡名称 + 卡号
     */
    private TextView bankNameText;

    /**
     * Card sent by submitRepayment; set during bindViews by getSelectedRepaymentCard and later by
     * updateRepaymentBankInfo. While null, a submit only shows a toast.
     */
    private TSBankInfoEntity selectedCard = null;


    public RepaymentActionSheet()
    {
        super();
    }

    /**
     * This method will open the action sheet.
     */
    public void show(final FragmentManager manager, final String tag)
    {
        // A second show while the sheet is up is ignored, as is a manager whose host is already
        // destroyed.
        if (!dismissed)
        {
            return;
        }

        if (manager.isDestroyed())
        {
            return;
        }
        dismissed = false;

        // Runs on a later pass of the Handler's looper, so show needs a Looper thread;
        // commitAllowingStateLoss allows the commit after state was saved.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(RepaymentActionSheet.this, tag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * This method will close the action sheet.
     */
    public void dismiss(boolean isclose)
    {
        // With isclose true, popSelectedFragment runs before the dismissed guard, so it runs on
        // every such call, even when the sheet is already closing; onBackPressed passes false to
        // skip it.
        if (isclose)
        {
            mBackHandedInterface.popSelectedFragment(this);
        }

        if (dismissed)
        {
            return;
        }
        // Set before posting so a repeat call in the same frame does not pop the back stack twice.
        dismissed = true;

        new Handler().post(new Runnable()
        {
            public void run()
            {
                getFragmentManager().popBackStack();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(RepaymentActionSheet.this);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Persists the guard flag; onCreate reads it back after recreation.
        outState.putBoolean("extra_dismissed", dismissed);
    }

    @Override
    public boolean onBackPressed()
    {
        // A back press closes the sheet without popSelectedFragment, which runs only through
        // dismiss(true) from the close button, the overlay or a successful submit.
        dismiss(false);
        return true;
    }

    /**
     * 更新用户已选择银行卡
     */
    public void updateRepaymentBankInfo(TSBankInfoEntity bankInfo)
    {
        // Must run after onCreateView, since it writes to the views bindViews looked up; a null
        // card hides the card row and shows the no-card text.
        selectedCard = bankInfo;

        if (selectedCard != null)
        {
            //还款银行信息
            validCardContainer.setVisibility(View.VISIBLE);
            noCardText.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));

            //bank logo
            if (StringUtils.isNotEmpty(selectedCard.bankIconUrl))
            {
                // The logo loads from the URL with the mipmap as default; the name line uses the
                // full bankNo, not only its last digits.
                ImageLoader.loadImage(getActivity(), selectedCard.bankIconUrl, R.mipmap.icon_for_bank_icbc, bankIcon);
            } else
            {
                bankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }
            //银行名称 + 银行卡号
            bankNameText.setText(getString(R.string.label_for_bank_name_and_card_number, selectedCard.bankName, selectedCard.bankNo));
        } else
        {
            //还款银行信息
            validCardContainer.setVisibility(View.GONE);
            noCardText.setVisibility(View.VISIBLE);
            // In both branches the button stays enabled and only its background changes, so a tap
            // with no card reaches submitRepayment, which answers with a toast.
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.font_color_for_disable_button));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            dismissed = savedInstanceState.getBoolean("extra_dismissed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Hides any open soft keyboard so it does not cover the rising sheet.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Order matters: buildLayout creates overlay and sheetView, bindViews needs sheetView's
        // children, and the root must be on the decor view before the animations start.
        rootView = buildLayout(inflater);
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        bindViews();

        decorView.addView(rootView);
        overlay.startAnimation(createEnterFadeAnimation());
        sheetView.startAnimation(createEnterSlideAnimation());

        // The support Fragment default returns null, so the visible UI is only rootView on the
        // decor view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View buildLayout(LayoutInflater inflater)
    {
        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        overlay = new View(getActivity());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 136 of 255 gives a roughly 53% black dimming layer.
        overlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // Id 10 matches the overlay check and case 10 in onClick.
        overlay.setId(10);
        overlay.setOnClickListener(this);

        sheetView = (LinearLayout) inflater.inflate(R.layout.fragment_repayment_main, null);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        sheetView.setLayoutParams(params);
        sheetView.setOrientation(LinearLayout.VERTICAL);

        // Padding equal to the navigation bar height keeps the sheet above that bar; 0 when there
        // is none.
        layout.setPadding(0, 0, 0, getNavigationBarHeight(getActivity()));
        layout.addView(overlay);
        layout.addView(sheetView);

        return layout;
    }

    /**
     * 绑定面板中的控件并填充账单和还款卡信息
     */
    private void bindViews()
    {
        //关闭界面
        closeButton = ViewUtils.findView(sheetView, R.id.img_for_close_this_page);
        // The close button, the select-card row and the confirm button all send their taps to
        // onClick, which tells them apart by id.
        closeButton.setOnClickListener(this);

        //1)总需要还款的金额
        totalAmountText = ViewUtils.findView(sheetView, R.id.txt_for_total_repayment_amount);
        //2)用户总借款
        loanAmountText = ViewUtils.findView(sheetView, R.id.txt_for_user_loan_amount);
        //3)延期金额
        delayAmountText = ViewUtils.findView(sheetView, R.id.txt_for_loan_delay_amount);
        //4)逾期金额
        overdueAmountText = ViewUtils.findView(sheetView, R.id.txt_for_loan_overdue_amount);
        //5)剩余还款金额
        leftAmountText = ViewUtils.findView(sheetView, R.id.txt_for_left_repayment_amount);
        //6)选择新银行卡
        selectCardContainer = ViewUtils.findView(sheetView, R.id.ll_select_new_repayment_card_container);
        selectCardContainer.setOnClickListener(this);

        //7)确认还款
        confirmButton = ViewUtils.findView(sheetView, R.id.txt_btn_for_confirm_repayment);
        confirmButton.setOnClickListener(this);

        delayContainer = ViewUtils.findView(sheetView, R.id.ll_loan_delay_amount_container);
        overdueContainer = ViewUtils.findView(sheetView, R.id.ll_loan_overdue_amount_container);

        //已选择银行卡
        validCardContainer = ViewUtils.findView(sheetView, R.id.ll_valid_bank_card_info_container);
        noCardText = ViewUtils.findView(sheetView, R.id.txt_no_available_card_info);
        bankNameText = ViewUtils.findView(sheetView, R.id.txt_for_bank_name_and_number);
        bankIcon = ViewUtils.findView(sheetView, R.id.img_for_bank_icon);

        //初始化我的账单 如果为空 直接跳过后续数据加载
        MyBillEntity myBillInfo = getMyBill();
        // With no bill, every amount view keeps its layout text and the delay/overdue rows keep
        // their layout visibility.
        if (myBillInfo != null)
        {
            String valueInYuan;

            //总需要还款的金额
            if (myBillInfo.remainRepaymentAmount != null)
            {
                // One formatted string feeds two views: totalAmountText gets it with a 元 suffix
                // and leftAmountText with a ￥ prefix; a null amount shows "0.00元" and "￥0.00".
                valueInYuan = AppUtils.formatMoney(myBillInfo.remainRepaymentAmount);
            } else
            {
                valueInYuan = "0.00";
            }
            totalAmountText.setText(valueInYuan + "元");

            //剩余还款金额
            leftAmountText.setText("￥" + valueInYuan);

            //总借款
            if (null != myBillInfo.totalLoanAmount)
            {
                valueInYuan = AppUtils.formatMoney(myBillInfo.totalLoanAmount);
            } else
            {
                valueInYuan = "0.00";
            }
            loanAmountText.setText("￥" + valueInYuan);

            //延期和逾期
            if (myBillInfo.currentOverdueDays > 0)
            {
                // Reached only when currentOverdueDays is above 0; at 0 or below both rows are
                // hidden and their amounts are never set.
                delayContainer.setVisibility(View.VISIBLE);
                overdueContainer.setVisibility(View.VISIBLE);

                //延罚息
                valueInYuan = (myBillInfo.currReceiveAmtOverduePenalty != null
                        ? AppUtils.formatMoney(myBillInfo.currReceiveAmtOverduePenalty)
                        : "0.00");
                // A null penalty shows "￥0.00"; the overdue fee below follows the same rule.
                delayAmountText.setText("￥" + valueInYuan);

                //逾期罚息
                valueInYuan = (myBillInfo.currentOverdueTotalFee != null
                        ? AppUtils.formatMoney(myBillInfo.currentOverdueTotalFee)
                        : "0.00");
                overdueAmountText.setText("￥" + valueInYuan);
            } else
            {
                delayContainer.setVisibility(View.GONE);
                overdueContainer.setVisibility(View.GONE);
            }
        }

        //选择还款卡
        TSBankInfoEntity selectedBankInfo = getSelectedRepaymentCard();

        // getSelectedRepaymentCard also writes selectedCard, so each onCreateView resets the
        // submit card to the builder's card, dropping one set earlier by updateRepaymentBankInfo.
        if (selectedBankInfo != null)
        {
            //还款银行信息
            validCardContainer.setVisibility(View.VISIBLE);
            // This block mirrors updateRepaymentBankInfo; a change to one belongs in the other
            // too.
            noCardText.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.app_main_color));

            //bank logo
            if (StringUtils.isNotEmpty(selectedBankInfo.bankIconUrl))
            {
                ImageLoader.loadImage(getActivity(), selectedBankInfo.bankIconUrl, R.mipmap.icon_for_bank_icbc, bankIcon);
            } else
            {
                bankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }
            //银行名称 + 银行卡号
            bankNameText.setText(getString(R.string.label_for_bank_name_and_card_number, selectedBankInfo.bankName, selectedBankInfo.bankNo));
        } else
        {
            //还款银行信息
            validCardContainer.setVisibility(View.GONE);
            noCardText.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.font_color_for_disable_button));
        }

    }

    @Override
    public void onDestroyView()
    {
        // Both exit animations fill after, holding the end state until the root is removed 300 ms
        // later, the longer of the two durations.
        sheetView.startAnimation(createExitSlideAnimation());
        overlay.startAnimation(createExitFadeAnimation());

        rootView.postDelayed(new Runnable()
        {
            public void run()
            {
                decorView.removeView(rootView);
            }
        }, 300);

        if (listener != null)
        {
            // Runs on every view teardown, whatever closed the sheet.
            listener.onDismissed(this, cancelled);
        }

        super.onDestroyView();
    }

    private Animation createEnterSlideAnimation()
    {
        // Y goes from one full own height below to 0 over 200 ms, so the sheet rises into place.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(200);//显示快慢200
        return anim;
    }

    private Animation createEnterFadeAnimation()
    {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        return anim;
    }

    private Animation createExitSlideAnimation()
    {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(200);
        anim.setFillAfter(true);
        return anim;
    }

    private Animation createExitFadeAnimation()
    {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * 用户选中的要还款的账单信息
     */
    private MyBillEntity getMyBill()
    {
        // Read from the arguments on each call, so submitRepayment and the success callback both
        // see the builder's bill, or null.
        return (MyBillEntity) getArguments().getSerializable("selected_my_bill_info");
    }

    /**
     * 用户被选中的还款银行卡信息
     */
    private TSBankInfoEntity getSelectedRepaymentCard()
    {
        // Side effect: overwrites selectedCard with the argument card on every call.
        selectedCard = (TSBankInfoEntity) getArguments().getSerializable("selected_selected_repayment_bank_card");
        return selectedCard;
    }

    private boolean isCancelableOnTouchOutside()
    {
        return getArguments().getBoolean("cancelable_ontouchoutside");
    }

    /**
     * <p>
     * The method to set the action sheet listener.
     * </p>
     *
     * @param listener the action sheet listener.
     */
    public void setActionSheetListener(RepaymentSheetListener listener)
    {
        this.listener = listener;
    }

    /**
     * <p>
     * Get the navigation bar height.
     * </p>
     *
     * @param context a contex.
     * @return the height of navigation bar.
     */
    public int getNavigationBarHeight(Context context)
    {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 21)
        {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // Stays 0 below API 21, when the platform dimension is missing, or when
            // hasNavigationBar says no.
            if (resourceId > 0 && hasNavigationBar(context))
            {
                result = res.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Starts from config_showNavigationBar, then the qemu.hw.mainkeys property read by reflection
     * overrides it ("1" no bar, "0" bar); any reflection failure keeps the resource value.
     */
    private boolean hasNavigationBar(Context context)
    {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (resourceId > 0)
        {
            hasNav = res.getBoolean(resourceId);
        }

        // check the qemu.hw.mainkeys override flag
        try
        {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so invoke ignores the Class object given as receiver.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
            {
                hasNav = false;
            } else if ("0".equals(navBarOverride))
            {
                hasNav = true;
            }
        } catch (Exception e)
        {
        }

        return hasNav;
    }

    /**
     * This interface is the action sheet listener, and has three methods.
     */
    public interface RepaymentSheetListener
    {
        /**
         * 面板关闭时回调
         */
        void onDismissed(RepaymentActionSheet actionSheet, boolean isCancle);

        //用户点击 选择新银行卡
        void onSelectNewBankCard(RepaymentActionSheet actionSheet);

        //主动还款提交成功
        void onRepaymentConfirmed(RepaymentActionSheet actionSheet, MyBillEntity bill);
    }


    @Override
    public void onClick(View v)
    {
        // Overlay taps (id 10) pass this check only when cancelable on touch outside, and then
        // close the sheet as the close button does.
        if (v.getId() != 10 || isCancelableOnTouchOutside())
        {
            // case 10 is the overlay and is reached only when the check above let it through; any
            // other id does nothing.
            switch (v.getId())
            {
                // 关闭按钮
                case 10:
                case R.id.img_for_close_this_page:
                    dismiss(true);
                    break;
                // 确定还款
                case R.id.txt_btn_for_confirm_repayment:
                    submitRepayment();
                    break;
                // The sheet does not change the card here; a new card takes effect only once it is
                // passed to updateRepaymentBankInfo.
                case R.id.ll_select_new_repayment_card_container:
                    if (listener != null)
                    {
                        listener.onSelectNewBankCard(RepaymentActionSheet.this);
                    }
                    break;
            }
        }
    }

    /**
     * 获得主界面的引用
     */
    private BaseActivity getLoadingHost()
    {
        FragmentActivity activity = getActivity();

        // Null when the fragment is detached or the host is not a BaseActivity; callers then skip
        // the loading dialog.
        if (activity != null && activity instanceof BaseActivity)
        {
            return (BaseActivity) activity;
        }

        return null;
    }

    /**
     * 提交主动还款
     */
    private void submitRepayment()
    {
        // A missing card gives a toast, while a missing bill returns with no message.
        if (selectedCard == null)
        {
            ToastUtils.showToast(getActivity(), "请选择还款银行卡");
            return;
        }
        MyBillEntity myBillEntity = getMyBill();

        if (myBillEntity == null)
        {
            return;
        }

        //构造要发送的请求参数
        JSONObject postObj = new JSONObject();
        try
        {
            // Both puts come before showLoadingDialog, so a JSONException, caught and ignored
            // below, leaves no dialog open and sends nothing.
            postObj.put("applyCode", myBillEntity.applyCode);
            // cardVerifySn carries the card's bankId.
            postObj.put("cardVerifySn", selectedCard.bankId);

            //显示的转菊花
            BaseActivity dialogParent = getLoadingHost();
            if (dialogParent != null)
            {
                dialogParent.showLoadingDialog();
            }
            // Each callback looks up the host again instead of reusing dialogParent, since the
            // fragment may have been detached while the request ran.
            HttpRequestManager.getInstance().postJson("https://api.lending.example/activeRepay/repay",
                    postObj, new JsonResponseCallback<JSONObject>()
                    {
                        @Override
                        public Class getDataClass()
                        {
                            return JSONObject.class;
                        }

                        // A list-shaped reply only hides the dialog: the listener is not told and
                        // the sheet stays open.
                        @Override
                        public void onListSuccess(ArrayList dataList, int total)
                        {
                            //隐藏转菊花
                            BaseActivity dialogParent = getLoadingHost();
                            if (dialogParent != null)
                            {
                                dialogParent.dismissLoadingDialog();
                            }

                        }

                        @Override
                        public void onSuccess(JSONObject result)
                        {
                            BaseActivity dialogParent = getLoadingHost();
                            if (dialogParent != null)
                            {
                                dialogParent.dismissLoadingDialog();
                            }

                            // A sheet closed while the request was pending has no activity left
                            // for the toast and is already off the back stack; the listener is
                            // still told.
                            if (isAdded())
                            {
                                ToastUtils.showToast(getActivity(), "主动还款提交成功");
                            }

                            if (listener != null)
                            {
                                // The bill passed on is reread from the arguments, not taken from
                                // the server reply.
                                listener.onRepaymentConfirmed(RepaymentActionSheet.this, getMyBill());
                            }

                            //取消还款页面
                            if (isAdded())
                            {
                                // dismiss(true) also calls popSelectedFragment; it is skipped for
                                // a detached sheet.
                                dismiss(true);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg, Exception e)
                        {
                            BaseActivity dialogParent = getLoadingHost();
                            if (dialogParent != null)
                            {
                                dialogParent.dismissLoadingDialog();
                            }
                            // Nothing to show once the sheet was closed while the request was
                            // pending.
                            if (!isAdded())
                            {
                                return;
                            }

                            //展示错误消息
                            String message = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.text_for_server_internal_error)
                                    : errorMsg;
                            ToastUtils.showToast(getActivity(), message);
                        }
                    });
        } catch (JSONException e)
        {
        }
    }

    /**
     * RepaymentActionSheet的建造者
     */
    public static RepaymentSheetBuilder builder(Context context, FragmentManager fragmentManager)
    {
        return new RepaymentSheetBuilder(context, fragmentManager);
    }

    /**
     * RepaymentActionSheet的创建者
     */
    public static class RepaymentSheetBuilder
    {
        private Context context;
        private FragmentManager fragmentManager;//需要一个activity来展示ui
        private RepaymentSheetListener listener;//需要一个监听者去处理操作
        /**
         * Same default tag as BankCardSheetBuilder.
         */
        private String tag = "banklist_actionSheet";
        private boolean cancelableOnTouchOutside;//点击遮罩区域是否可以取消

        private MyBillEntity myBill;//我的账单
        private TSBankInfoEntity selectedCard;

        public RepaymentSheetBuilder(Context context, FragmentManager fragmentManager)
        {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        //填充数据

        public RepaymentSheetBuilder setMyBill(MyBillEntity myBill)
        {
            this.myBill = myBill;
            return this;
        }

        public RepaymentSheetBuilder setSelectedRepaymentCard(TSBankInfoEntity selectedCard)
        {
            this.selectedCard = selectedCard;
            return this;
        }

        //监听者

        /**
         * 用于监听操作事件
         */
        public RepaymentSheetBuilder setListener(RepaymentSheetListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * 点击取消区域是否可取消
         */
        public RepaymentSheetBuilder setCancelableOnTouchOutside(boolean cancelable)
        {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        //得到参数
        public Bundle toBundle()
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);
            bundle.putSerializable("selected_my_bill_info", myBill);
            // These key strings must match the ones read by getMyBill, getSelectedRepaymentCard
            // and isCancelableOnTouchOutside.
            bundle.putSerializable("selected_selected_repayment_bank_card", selectedCard);
            return bundle;
        }

        //生成Sheet
        public RepaymentActionSheet create()
        {
            // instantiate stores the bundle as the fragment's arguments, which survive recreation;
            // the listener is kept only in a field, not in the bundle.
            RepaymentActionSheet fragment = (RepaymentActionSheet) Fragment.instantiate(context, RepaymentActionSheet.class.getName(), toBundle());
            fragment.setActionSheetListener(listener);
            // create already shows the sheet; a later show on the same instance hits the dismissed
            // guard.
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
