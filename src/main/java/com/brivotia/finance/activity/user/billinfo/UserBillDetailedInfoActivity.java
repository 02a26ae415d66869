/*
 * Shows one loan bill's detail by placing one of two fragments in a container, then replacing or
 * refreshing that fragment when a repayment-detail response arrives. initData reads an apply item
 * and an apply code from the intent. initViews shows the step-0 fragment while loanDetail is still
 * null. loadData posts the apply code, and on success the bill status is mapped to a step that
 * picks the fragment class. If that class is already shown, the new entity is handed to it through
 * DetailFragmentCallback after a delay instead of being replaced. A stack of BackHandledFragment
 * instances, filled by the fragments through push and pop callbacks, gets the back key before the
 * activity.
 */
package com.brivotia.finance.activity.user.billinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.fragment.billinfo.UserBillDetailedOneFragment;
import com.brivotia.finance.fragment.billinfo.UserBillDetailedTwoFragment;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.entity.loan.UserLoanDigestInfoItem;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.JsonCallback;
import com.brivotia.finance.httpclient.kfclient.entity.NewHttpResult;
import com.brivotia.finance.utils.ToastUtils;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一展示贷款账单详情的页面，根据账单状态内嵌不同的Fragment
 */
public class UserBillDetailedInfoActivity extends BaseActivity implements BackHandledFragment.BackHandledInterface {

    /**
     * Apply item passed in the intent; its applyCode is used in loadData only when the intent
     * carried no non-empty apply code.
     */
    private UserLoanDigestInfoItem loanItem;

    /**
     * Apply code from the intent; when not empty it takes precedence over loanItem.applyCode.
     */
    private String applyCode;

    private FragmentManager fragmentManager;

    /**
     * Fragments that registered to handle the back key, most recent on top; onKeyDown pops the top
     * one and asks it first.
     */
    private Stack<BackHandledFragment> fragmentStack;

    private UserLoanDetailedInfoEntity loanDetail = null;

    /**
     * Fragment now placed in the container; its class decides whether a new result replaces it or
     * is pushed into it in place.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any hook the base class runs from onCreate that
        // reaches commitFragment or the stack already finds them set.
        fragmentManager = getSupportFragmentManager();
        fragmentStack = new Stack<>();
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the stack lazily, so the push, pop and back-key paths never dereference null.
     */
    private Stack<BackHandledFragment> getFragmentStack() {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        return fragmentStack;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loanItem = (UserLoanDigestInfoItem)getIntent().getSerializableExtra("extra_user_bill_apply_item");
        applyCode = getIntent().getStringExtra("extra_user_bill_apply_code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bill_detailed_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_my_loan_title_label);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
        loadDetailFragment(loanDetail);
    }

    /**
     * A null entity always gives step 0; otherwise the step comes from the bill status.
     */
    private void loadDetailFragment(UserLoanDetailedInfoEntity entity) {
        int step = 0;

        if (entity != null) {
            step = getStepForStatus(entity);
        }

        showFragmentForStep(step, entity);
    }

    /**
     * Step 0 selects the One fragment and step 1 the Two fragment. fragmentName stays null when
     * that class is already current, or for any other step value, and a null name means refresh in
     * place rather than replace.
     */
    private void showFragmentForStep(int step, UserLoanDetailedInfoEntity entity) {
        String fragmentName = null;

        switch (step) {
            case 0:
                // Empty branch on purpose: leaving fragmentName null keeps the current fragment
                // and sends it the new data instead.
                if ((currentFragment != null && currentFragment instanceof UserBillDetailedOneFragment)) {
                } else {
                    fragmentName = UserBillDetailedOneFragment.class.getName();
                }
                Logger.debug("loading", "加载USER_LOAD_BILL_DETAILED_ONE");
                break;
            case 1:
                if ((currentFragment != null && currentFragment instanceof UserBillDetailedTwoFragment)) {
                } else {
                    fragmentName = UserBillDetailedTwoFragment.class.getName();
                }
                Logger.debug("loading", "加载USER_LOAD_BILL_DETAILED_TWO");
                break;
        }

        // 1. 新的Fragment
        // 2. 刷新Fragment
        // 3. 没有任何变化
        if (StringUtils.isNotEmpty(fragmentName)) {
            showFragment(fragmentName, entity);
        } else {
            // Refresh path: setFragmentData is posted 500 ms later and only runs if the fragment
            // is still added; anything it throws is printed and swallowed.
            if (currentFragment != null && currentFragment instanceof DetailFragmentCallback) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentFragment.isAdded()) {
                            try {
                                ((DetailFragmentCallback) currentFragment).setFragmentData(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Builds a fresh instance by class name, with the entity (possibly null) under the argument
     * key, and sets currentFragment before committing so later calls compare against the new one.
     */
    private void showFragment(String fragmentName, UserLoanDetailedInfoEntity entity) {
        currentFragment = Fragment.instantiate(this, fragmentName, null);

        Bundle args = new Bundle();
        args.putSerializable("extra_loan_detailed_info_entity", entity);

        currentFragment.setArguments(args);

        commitFragment(currentFragment);
    }

    private void commitFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_loan_detailed_info_container, fragment);
        // commitAllowingStateLoss lets a network callback swap fragments even after the activity
        // has saved its state; such a change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Bill statuses 4, 5, 6 and 8 give step 1 (the Two fragment); every other status gives 0. For
     * example, status 5 gives 1 and status 7 gives 0.
     */
    private static int getStepForStatus(UserLoanDetailedInfoEntity entity) {
        int step = 0;
        if (entity != null) {
            switch (entity.getBillStatus()) {
                case 4:
                    step = 1;
                    break;
                case 5:
                    step = 1;
                    break;
                case 6:
                    step = 1;
                    break;
                case 8:
                    step = 1;
                    break;
            }
        }
        return step;
    }

    /**
     * Public entry for re-requesting the detail; it runs the same path as loadData.
     */
    public void refresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        JSONObject data = new JSONObject();
        // Local value shadows the field. If the intent code is empty and loanItem exists,
        // loanItem.applyCode is sent; if neither exists, an empty string is sent.
        String applyCode = "";
        if(StringUtils.isNotEmpty(this.applyCode)) {
            applyCode = this.applyCode;
        } else if(loanItem != null) {
            applyCode = loanItem.applyCode;
        }
        try {
            data.put("applyCode", applyCode);

            // Shown before the request; each callback dismisses it.
            showLoadingDialog();

            // The TypeReference makes the JSON parse as NewHttpResult wrapping the entity, and the
            // callback receives the unwrapped entity.
            ApiClient.getInstance().post("https://api.lending.example/apply/repayDetail", data, new JsonCallback<UserLoanDetailedInfoEntity>() {
                @Override
                protected TypeReference<?> getTypeReference() {
                    return new TypeReference<NewHttpResult<UserLoanDetailedInfoEntity>>() {
                    };
                }

                @Override
                public void onSuccess(UserLoanDetailedInfoEntity entity) {
                    // Hides the loading state of the fragment that is current before the response,
                    // which may then be replaced by loadDetailFragment.
                    hideFragmentLoading();
                    dismissLoadingDialog();
                    // 展示Fragment
                    loadDetailFragment(entity);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    dismissLoadingDialog();
                    hideFragmentLoading();
                    String text = TextUtils.isEmpty(message) ?
                            getResources().getString(R.string.text_for_server_internal_error) : message;
                    ToastUtils.showToast(UserBillDetailedInfoActivity.this, text);
                }
            });
        }catch (JSONException e) {
        }
    }

    /**
     * Only fragments that implement DetailFragmentCallback have a loading state to hide.
     */
    private void hideFragmentLoading() {
        if (currentFragment != null && currentFragment instanceof DetailFragmentCallback) {
            ((DetailFragmentCallback) currentFragment).hideLoading();
        }
    }

    /**
     * Called by fragments that want the back key first; null is ignored.
     */
    @Override
    public void pushSelectedFragment(BackHandledFragment handler) {
        if (handler != null) {
            getFragmentStack().push(handler);
        }
    }

    /**
     * Removes the top entry, whichever handler is passed in; null is ignored, and on an empty
     * stack Stack.pop throws EmptyStackException.
     */
    @Override
    public void popSelectedFragment(BackHandledFragment handler) {
        if (handler != null) {
            getFragmentStack().pop();
        }
    }

    /**
     * The top back handler is popped before it is asked, so it is removed even when it returns
     * false. If it does not consume the key, the activity exits when the fragment back stack is
     * empty or pops one entry otherwise. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Stack<BackHandledFragment> fragmentStack = getFragmentStack();
            if (fragmentStack != null && fragmentStack.size() != 0) {
                if (fragmentStack.pop().onBackPressed()) {
                    return true;
                }
            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                onBeforeExit();
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    // Fragment回调
    public interface DetailFragmentCallback {
        public void setFragmentData(UserLoanDetailedInfoEntity entity) throws Exception;

        public void hideLoading();
    }

}
