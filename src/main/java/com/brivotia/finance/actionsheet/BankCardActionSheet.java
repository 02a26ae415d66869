/*
 * Shows a bank-card operation menu that slides up from the bottom of the screen. The menu is drawn
 * straight onto the activity's decor view, not into a fragment container.
 * BankCardSheetBuilder.create packs the operation items, the selected card and the outside-tap
 * flag into the fragment's arguments, attaches the listener and calls show, which adds the
 * fragment in a posted back-stack transaction. onCreateView builds a dimming overlay and the
 * inflated sheet, fills them from the arguments and animates them in. onDestroyView animates them
 * out, removes them 300 ms later and reports to the listener, with cancelled telling it whether an
 * item was picked.
 */
package com.brivotia.finance.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.BankCardOperationAdapter;
import com.brivotia.finance.entity.BankCardOperationItem;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 银行卡操作面板,从底部滑出,直接添加到activity的DecorView上显示
 * 调用方式: 使用Builder中的属性定制,然后调用create
 */
public class BankCardActionSheet extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Starts true so the first show passes its guard; show sets it false and dismiss sets it back,
     * so repeated calls of either do nothing until the other has run.
     */
    private boolean dismissed = true;

    private TextView cancelText;

    private BankCardSheetListener listener;

    private LinearLayout sheetView;

    private ListView operationList;

    private View overlay;

    private ViewGroup decorView;

    private View rootView;

    /**
     * Passed to onDismissed; only onItemClick clears it, so closing by the cancel text, the
     * overlay or a back-stack pop reports a cancel.
     */
    private boolean cancelled = true;

    /**
     * 用于展示操作列表
     */
    private BankCardOperationAdapter adapter;

    /**
     * 被选中的银行卡图标
     */
    private ImageView bankIcon;

    /**
     * 被选中的银行卡名称 + 卡号后4位
     */
    private TextView bankNameText;

    public BankCardActionSheet()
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

        // The transaction runs on a later pass of the Handler's looper, so show needs a thread
        // with a Looper, normally the main one; commitAllowingStateLoss lets it commit even after
        // the activity saved its state, and the back-stack entry lets a back press pop the sheet.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(BankCardActionSheet.this, tag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * This method will close the action sheet.
     */
    public void dismiss()
    {
        if (dismissed)
        {
            return;
        }
        // Set before posting so a second dismiss in the same frame returns early instead of
        // popping the back stack twice.
        dismissed = true;

        new Handler().post(new Runnable()
        {
            public void run()
            {
                getFragmentManager().popBackStack();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(BankCardActionSheet.this);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Persists the guard flag so a recreated fragment keeps the same show/dismiss state;
        // onCreate reads it back.
        outState.putBoolean("extra_dismissed", dismissed);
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
        // Hides any open soft keyboard first so it does not cover the sheet rising from the
        // bottom.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Order matters: buildLayout creates overlay and sheetView, bindViews looks up children of
        // sheetView, and the root must be on the decor view before the animations start.
        rootView = buildLayout(inflater);
        decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        bindViews();

        decorView.addView(rootView);
        overlay.startAnimation(createEnterFadeAnimation());
        sheetView.startAnimation(createEnterSlideAnimation());

        // The support Fragment default returns null, so the fragment owns no view in any
        // container; what the user sees is rootView on the decor view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View buildLayout(LayoutInflater inflater)
    {
        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        overlay = new View(getActivity());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 136 of 255, about 53% black, dims the screen behind the sheet.
        overlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // Id 10 is how onClick tells an overlay tap from a cancel-text tap.
        overlay.setId(10);
        overlay.setOnClickListener(this);

        sheetView = (LinearLayout) inflater.inflate(R.layout.action_sheet_for_bank_card_list, null);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, wrapped height and BOTTOM gravity pin the sheet to the lower edge of the
        // full-screen frame.
        params.gravity = Gravity.BOTTOM;
        sheetView.setLayoutParams(params);
        sheetView.setOrientation(LinearLayout.VERTICAL);

        // Bottom padding equal to the navigation bar height keeps the sheet clear of that bar;
        // with no bar it is 0.
        layout.setPadding(0, 0, 0, getNavigationBarHeight(getActivity()));
        layout.addView(overlay);
        layout.addView(sheetView);

        return layout;
    }

    /**
     * 绑定面板中的控件并填充选中的银行卡信息
     */
    private void bindViews()
    {
        //被选中的银行卡
        bankIcon = ViewUtils.findView(sheetView, R.id.img_for_bank_icon);
        bankNameText = ViewUtils.findView(sheetView, R.id.txt_for_bank_name_and_number);

        //取消按钮和操作列表
        cancelText = ViewUtils.findView(sheetView, R.id.txt_for_cancel_operation);
        operationList = ViewUtils.findView(sheetView, R.id.lst_bank_card_context_operations);

        //绑定列表
        adapter = new BankCardOperationAdapter(getActivity(), getOperationItems());
        // The adapter shows the list read from the arguments; onItemClick rereads the same
        // arguments, so row positions match this list.
        operationList.setAdapter(adapter);
        cancelText.setOnClickListener(this);
        operationList.setOnItemClickListener(this);

        //初始化选中的银行卡信息 如果为空 直接跳过后续加载
        TSBankInfoEntity selectedBankInfo = getSelectedBankCard();
        // With no selected card the icon and name keep whatever the layout defines.
        if (selectedBankInfo != null)
        {
            //bank logo
            if (StringUtils.isNotEmpty(selectedBankInfo.bankIconUrl))
            {
                // The same mipmap is passed as the default image here and set directly when the
                // URL is empty.
                ImageLoader.loadImage(getActivity(), selectedBankInfo.bankIconUrl, R.mipmap.icon_for_bank_icbc, bankIcon);
            } else
            {
                bankIcon.setImageResource(R.mipmap.icon_for_bank_icbc);
            }

            bankNameText.setText(getString(R.string.label_for_bank_name_and_card_number, selectedBankInfo.bankName, selectedBankInfo.getBankNoLastLetters()));
        }
    }

    @Override
    public void onDestroyView()
    {
        // Both exit animations fill after, so the views hold their end state until removal; the
        // 300 ms delay covers the longer of the two (200 ms slide, 300 ms fade).
        sheetView.startAnimation(createExitSlideAnimation());
        overlay.startAnimation(createExitFadeAnimation());

        rootView.postDelayed(new Runnable()
        {
            public void run()
            {
                decorView.removeView(rootView);
            }
        }, 300);

        // Runs on every view teardown, whatever closed the sheet, with cancelled false only after
        // an item click.
        if (listener != null)
        {
            listener.onDismissed(this, cancelled);
        }

        super.onDestroyView();
    }

    private Animation createEnterSlideAnimation()
    {
        // Y goes from 1 (one full own height down) to 0, so the sheet rises from below its resting
        // place in 200 ms.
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
     * 用于填充到列表中的列表项
     */
    private ArrayList<BankCardOperationItem> getOperationItems()
    {
        // Unchecked cast of the serializable argument; null when the builder set no items.
        return (ArrayList<BankCardOperationItem>) getArguments().getSerializable("operations_items");
    }

    private TSBankInfoEntity getSelectedBankCard()
    {
        return (TSBankInfoEntity) getArguments().getSerializable("selected_bank_card_info");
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
    public void setActionSheetListener(BankCardSheetListener listener)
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
            // Stays 0 below API 21, when the platform dimension is not found, or when
            // hasNavigationBar says there is no bar.
            if (resourceId > 0 && hasNavigationBar(context))
            {
                result = res.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Starts from the platform config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" forces one. SystemProperties is reached
     * by reflection, and any failure leaves the resource value in place.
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
            // get is static, so invoke ignores the Class object passed as receiver.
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
     * This interface is the action sheet listener, and has two methods.
     */
    public interface BankCardSheetListener
    {
        /**
         * This method will be invoked when an item in the ActionSheet is clicked
         *
         * @param actionSheet the current ActionSheet
         * @param index       the type id of the operation item which is clicked.
         * @param bankInfo    the item of bankinfo (for delete or update);
         */
        void onOperationSelected(BankCardActionSheet actionSheet, int index, TSBankInfoEntity bankInfo);

        /**
         * This method will be invoked when the action sheet is dismissed.
         *
         * @param actionSheet the current ActionSheet
         * @param isCancle    false if an operation item was clicked.
         */
        void onDismissed(BankCardActionSheet actionSheet, boolean isCancle);
    }

    @Override
    public void onClick(View v)
    {
        // Any view but the overlay, here only the cancel text, always dismisses; the overlay
        // dismisses only when the builder allowed it, and cancelled stays true in both cases.
        if (v.getId() != 10 || isCancelableOnTouchOutside())
        {
            // cancel logic.This is default behavior !
            dismiss();
        }
    }

    /**
     * 点击了操作列表中的某一项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ArrayList<BankCardOperationItem> items = getOperationItems();
        // position must fall inside the argument list; e.g. with 3 items, position 2 gives
        // items[2]. Outside it, or with a null item or listener, no callback fires, but the sheet
        // still closes as not cancelled.
        if (items != null && items.size() > 0 && position < items.size())
        {
            BankCardOperationItem operationItem = items.get(position);

            if (null != operationItem && null != listener)
            {
                // The listener gets the item's typeId, not the row position, plus the card reread
                // from the arguments.
                listener.onOperationSelected(this, operationItem.typeId, getSelectedBankCard());
            }
        }

        // Cleared before dismiss so the later onDestroyView reports isCancle false.
        cancelled = false;
        dismiss();
    }

    /**
     * BankCardActionSheet的建造者
     */
    public static BankCardSheetBuilder builder(Context context, FragmentManager fragmentManager)
    {
        return new BankCardSheetBuilder(context, fragmentManager);
    }

    /**
     * BankCardActionSheet的创建者
     */
    public static class BankCardSheetBuilder
    {
        private Context context;
        private FragmentManager fragmentManager;//需要一个activity来展示ui
        private BankCardSheetListener listener;//需要一个监听者去处理操作
        /**
         * Default tag; RepaymentSheetBuilder uses the same string.
         */
        private String tag = "banklist_actionSheet";
        private boolean cancelableOnTouchOutside;//点击遮罩区域是否可以取消
        private ArrayList<BankCardOperationItem> operationItems;//操作列表
        private TSBankInfoEntity selectedBankCard;//被选中的银行卡

        public BankCardSheetBuilder(Context context, FragmentManager fragmentManager)
        {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        //填充数据

        /**
         * 填充到底部操作列表的数据
         */
        public BankCardSheetBuilder setOperationItems(ArrayList<BankCardOperationItem> operationItems)
        {
            this.operationItems = operationItems;
            return this;
        }

        /**
         * 被选中的银行卡,用于显示图标和名称
         */
        public BankCardSheetBuilder setSelectedBankCard(TSBankInfoEntity selectedBankCard)
        {
            this.selectedBankCard = selectedBankCard;
            return this;
        }

        //监听者

        /**
         * 用于监听操作事件
         */
        public BankCardSheetBuilder setListener(BankCardSheetListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * 点击取消区域是否可取消
         */
        public BankCardSheetBuilder setCancelableOnTouchOutside(boolean cancelable)
        {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        //得到参数
        public Bundle toBundle()
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);
            bundle.putSerializable("operations_items", operationItems);
            bundle.putSerializable("selected_bank_card_info", selectedBankCard);
            return bundle;
        }

        //生成Sheet
        public BankCardActionSheet create()
        {
            // instantiate stores the bundle as the fragment's arguments, which survive recreation;
            // the listener lives only in a field and is not in the bundle.
            BankCardActionSheet fragment = (BankCardActionSheet) Fragment.instantiate(context, BankCardActionSheet.class.getName(), toBundle());
            fragment.setActionSheetListener(listener);
            // create already shows the sheet; a later show on the same instance hits the dismissed
            // guard and does nothing.
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
