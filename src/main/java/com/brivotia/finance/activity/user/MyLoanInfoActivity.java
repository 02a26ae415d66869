/*
 * Hosts two tabs, a bill list and a loan record list, as fragments in one container, showing one
 * and hiding the other rather than replacing them. Each fragment is created on first selection and
 * kept in a field. Its tag equals the class's simple name, so initViews can pick up instances the
 * manager already holds. A stack of BackHandledFragment, filled through pushSelectedFragment, gets
 * the first chance at the back key, then the fragment back stack, and finally the page itself. A
 * new intent flagged as coming from adding a bank card closes the bank selector on the bill
 * fragment.
 */
package com.brivotia.finance.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.mybill.MyBillFragment;
import com.brivotia.finance.mybill.MyLoanRecordFragment;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.Stack;

/**
 * 我的账单
 */
public class MyLoanInfoActivity extends BaseActivity implements View.OnClickListener,BackHandledFragment.BackHandledInterface {

    private Fragment loanRecordFragment = null;//借款记录的Fragment
    private Fragment billFragment = null;//账单的Fragment
    /**
     * Whatever getOrCreateFragment returned last, so it follows the selected tab. onNewIntent
     * checks its type.
     */
    private Fragment currentFragment = null;//当前Fragment
    private TextView billTab = null;//我的账本 Tab
    private TextView loanRecordTab = null;//我的借款记录Tab
    private int currentTab = -1;//当前Tab

    //使用自带的FragmentManager
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate because initViews uses fragmentManager, in case
        // the base class builds the views during its own onCreate.
        fragmentManager = getSupportFragmentManager();
        fragmentStack = new Stack<BackHandledFragment>();
        super.onCreate(savedInstanceState);
    }

    //Fragment Stack，用于判断回退
    private Stack<BackHandledFragment> fragmentStack;
    /**
     * Recreates the stack if it is null, so callers always get a usable stack.
     */
    private Stack<BackHandledFragment> getFragmentStack() {
        if(fragmentStack == null)
            fragmentStack = new Stack<BackHandledFragment>();
        return fragmentStack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_loan_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_my_loan_title_label);
    }

    private void initTitleBarWithHelp() {
        initTitleBar();
        View rightLayout = findViewById(R.id.title_bar_right_layout);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);

        TextView rightText = findViewById(R.id.title_bar_right_txt);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("还款帮助");
        rightText.setTextColor(getResources().getColor(R.color.app_auxiliary_color));
    }

    @Override
    protected void initViews() {
        initTitleBarWithHelp();

        billTab = findViewCompat(R.id.txt_btn_for_my_bill);
        billTab.setOnClickListener(this);

        loanRecordTab = findViewCompat(R.id.txt_btn_for_my_loan_record);
        loanRecordTab.setOnClickListener(this);

        // A page made anew (e.g. after a rotation) takes back the fragments the manager restored.
        billFragment = fragmentManager.findFragmentByTag(MyBillFragment.class.getSimpleName());
        loanRecordFragment = fragmentManager.findFragmentByTag(MyLoanRecordFragment.class.getSimpleName());
        // Always opens on the bill tab, also when fragments were restored. A restored loan record
        // fragment is then hidden by showFragment.
        selectTab(0);//第一个页面
    }

    private void selectTab(int index) {
        switch(index) {
            case 0:
                //第一个Tab
                billTab.setTextColor(getResources().getColor(R.color.app_main_color));
                loanRecordTab.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
                showFragment(getOrCreateFragment(0,MyBillFragment.class.getName()));
                break;
            case 1:
                billTab.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
                loanRecordTab.setTextColor(getResources().getColor(R.color.app_main_color));
                showFragment(getOrCreateFragment(1,MyLoanRecordFragment.class.getName()));
                break;
            default:
                break;
        }
    }

    private Fragment getOrCreateFragment(int index,String className) {
        // Index 0 maps to billFragment and any other index to loanRecordFragment. A newly created
        // instance is stored back into that field, so later selections reuse it.
        Fragment tragetFragment = (index==0)?billFragment:loanRecordFragment;
        if(tragetFragment == null) {
            tragetFragment = Fragment.instantiate(this,className, null);
            if (index == 0) {
                billFragment = tragetFragment;
            } else {
                loanRecordFragment = tragetFragment;
            }
        }
        currentFragment = tragetFragment;
        return  tragetFragment;
    }

    private void showFragment(Fragment showFragment){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!showFragment.isAdded()) {
            // The tag is the simple class name, which is the name initViews looks up, so a
            // re-created page finds these instances.
            fragmentTransaction.add(R.id.my_loan_content,showFragment, showFragment.getClass().getSimpleName());
        }
        // Example: selecting tab 1 for the first time adds the loan record fragment, hides the
        // bill fragment, and shows the new one in a single commit.
        if(billFragment != showFragment && billFragment != null) {
            fragmentTransaction.hide(billFragment);
        }
        if (loanRecordFragment != showFragment && loanRecordFragment != null){
            fragmentTransaction.hide(loanRecordFragment);
        }
        fragmentTransaction.show(showFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txt_btn_for_my_bill:
                selectTab(0);//点击我的账单
                break;
            case R.id.txt_btn_for_my_loan_record:
                selectTab(1);//点击借款记录
                break;
            case R.id.title_bar_right_layout:
                ActivityNavigator.startWebViewActivity(this, "https://mweb.loanservice.example/payHelp/payHelp.html", "还款帮助");
                break;
        }
    }

    @Override
    public void pushSelectedFragment(BackHandledFragment backHandledFragment) {
        // Null is ignored. Otherwise the fragment goes on top and gets the next back key first.
        if(backHandledFragment != null)
            getFragmentStack().push(backHandledFragment);
    }

    @Override
    public void popSelectedFragment(BackHandledFragment backHandledFragment) {
        if(backHandledFragment != null) {
            // Removes the top entry whatever fragment is passed. Stack.pop on an empty stack
            // throws EmptyStackException, so each call needs an earlier push.
            getFragmentStack().pop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            Stack<BackHandledFragment> fragmentStack = getFragmentStack();
            // The top fragment is popped before onBackPressed is called. It leaves the stack even
            // when it returns false, and the key then falls through to the branches below.
            if(fragmentStack != null && fragmentStack.size() != 0 && fragmentStack.pop().onBackPressed()) {
                // 消费掉消息
                isProcessed = true;
            }else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // With nothing on either stack, the page runs onBeforeExit and finishes, then
                // still passes the key to super.
                onBeforeExit();
                finish();
                isProcessed = super.onKeyDown(keyCode, event);
            } else {
                getSupportFragmentManager().popBackStack();
                isProcessed = true;
            }
        }else{
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(intent != null) {
            // The extra counts only when it is present and true; any other intent is ignored.
            boolean fromAddBankCard = intent.hasExtra("extra_from_add_new_bank_card") ? intent.getBooleanExtra("extra_from_add_new_bank_card", false) : false;
            if(fromAddBankCard) {
                if(currentFragment != null && currentFragment instanceof MyBillFragment) {
                    ((MyBillFragment)currentFragment).dismissBankSelector();
                }
            }
        }
    }
}
