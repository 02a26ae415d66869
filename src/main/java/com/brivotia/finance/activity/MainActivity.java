/*
 * Home screen that picks one fragment from the login, verification and loan state and feeds it
 * server data through HomeFragmentCallback. On creation or on a new intent, it shows a fragment
 * from the state saved in UserSessionStore and handles any follow-up request from another page.
 * When the user is logged in, it then fetches home info. A successful fetch saves the new state
 * and either updates the current fragment in place or swaps in another type.
 */
package com.brivotia.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.fragment.loan.LoanCompletedFragment;
import com.brivotia.finance.fragment.loan.LoanInOverdueFragment;
import com.brivotia.finance.fragment.loan.LoanInRepaymentFragment;
import com.brivotia.finance.fragment.loan.LoanSubmitFragment;
import com.brivotia.finance.fragment.loan.NoAuthorizedFragment;
import com.brivotia.finance.fragment.loan.NoRegisterFragment;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.ArrayList;

/**
 * 首页：按用户的登录和借款状态显示对应的首页内容
 */
public class MainActivity extends BaseActivity {

    /**
     * 首页内容接收首页数据的接口
     */
    public interface HomeFragmentCallback {
        /**
         * Receives fresh info only when the current fragment is kept. A replacement fragment gets
         * the info through its arguments instead.
         */
        void setFragmentData(HomePageInfoEntity homePageInfo);

        /**
         * Called right after setFragmentData with the values of getUserCurrentVerifedStatus and
         * getCurrentToalVerifyItemCount.
         */
        void updateHeader(int currentStep, int totalStepCount);

        void setHomeBannerData(ArrayList<HomePageBannerItem> homePageBannerItems);

        /**
         * Called after every fetch, whether it succeeded or failed, and even when no info came
         * back.
         */
        void onDataRefreshed();
    }

    /**
     * Every fragment type chosen here must implement HomeFragmentCallback, because refreshData
     * casts this field to it.
     */
    private Fragment homeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Shows a fragment from the saved state at once, before any network result arrives.
        showHomeFragment(null);
        handleBackOperation(getIntent());
        if (UserSessionStore.isLoggedIn(this)) {
            refreshData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent from now on.
        setIntent(intent);
        showHomeFragment(null);
        handleBackOperation(intent);
        if (UserSessionStore.isLoggedIn(this)) {
            refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again whenever UserSessionStore reports the home info as dirty.
        if (UserSessionStore.isLoggedIn(this) && UserSessionStore.isHomePageInfoDirty()) {
            refreshData();
        }
    }

    /**
     * 按用户状态显示首页：游客显示注册引导，未完成认证显示去认证，其余按借贷状态显示。
     * 首页信息还没有取到时，按上次保存的认证进度和借贷状态选择
     */
    private void showHomeFragment(HomePageInfoEntity homePageInfo) {
        Class<? extends Fragment> type;
        // A logged-out user always gets NoRegisterFragment, whatever info was passed.
        if (!UserSessionStore.isLoggedIn(this)) {
            type = NoRegisterFragment.class;
        } else {
            HomePageInfoEntity state = homePageInfo;
            // Without fresh info, an entity is built from the verify schedule and loan status
            // saved in UserSessionStore.
            if (state == null) {
                state = new HomePageInfoEntity();
                state.currentVerifySchedule = UserSessionStore.getCurrentVerifyStatus();
                state.userLoanStatus = UserSessionStore.getNewLoanStatus();
            }
            type = homeFragmentType(state);
        }
        // The current fragment is kept when its type matches and there is either no new data or a
        // view to receive it. Otherwise a new instance replaces it, e.g. when data arrives before
        // the fragment's view exists.
        if (homeFragment != null && homeFragment.getClass() == type && (homePageInfo == null || homeFragment.getView() != null)) {
            if (homePageInfo != null) {
                HomeFragmentCallback callback = (HomeFragmentCallback) homeFragment;
                callback.setFragmentData(homePageInfo);
                callback.updateHeader(homePageInfo.getUserCurrentVerifedStatus(), homePageInfo.getCurrentToalVerifyItemCount());
            }
            return;
        }
        try {
            // newInstance needs a public no-argument constructor, and any failure is rethrown as
            // IllegalStateException.
            homeFragment = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bundle arguments = new Bundle();
        // The info is null here when the choice came from the saved state.
        arguments.putSerializable("extra_home_page_info_entity", homePageInfo);
        homeFragment.setArguments(arguments);
        // commitAllowingStateLoss lets a network callback replace the fragment even after the
        // activity has saved its state. If that state is later restored, the change is lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_fragment_container, homeFragment).commitAllowingStateLoss();
    }

    private static Class<? extends Fragment> homeFragmentType(HomePageInfoEntity state) {
        // Verification is checked before loan status, so an unverified user never sees a loan
        // fragment.
        if (!state.completeAllUserVerified()) {
            return NoAuthorizedFragment.class;
        }
        switch (state.userLoanStatus) {
            case HomePageInfoEntity.USER_LOAN_STATUS_FOR_IN_APPROVAL:
            case HomePageInfoEntity.USER_LOAN_STATUS_FOR_IN_LENDING:
            case HomePageInfoEntity.USER_LOAN_STATUS_FOR_APPROVAL_REFUSED:
            case HomePageInfoEntity.UESR_LOAN_STATUS_FOR_PAUSE_LEND1:
            case HomePageInfoEntity.UESR_LOAN_STATUS_FOR_PAUSE_LEND2:
                return LoanSubmitFragment.class;
            case HomePageInfoEntity.USER_LOAN_STATUS_FOR_IN_REPAYMENT:
                return LoanInRepaymentFragment.class;
            case HomePageInfoEntity.USER_LOAN_STATUS_FOR_IN_OVERDUE:
                return LoanInOverdueFragment.class;
            // Any status not listed above, including unknown values, falls through to
            // LoanCompletedFragment.
            default:
                return LoanCompletedFragment.class;
        }
    }

    /**
     * 其他页面返回首页时的后续操作：2 登录失效，验证手势密码；3 需要重新登录
     */
    private void handleBackOperation(Intent intent) {
        int operation = intent.getIntExtra("extra_back_to_main_operation", 0);
        // Removing the extra stops the same intent from triggering the action again on a later
        // call.
        intent.removeExtra("extra_back_to_main_operation");
        // 0, the default when the extra is absent, means nothing to do, and other unlisted values
        // are also ignored.
        if (operation == 2) {
            ActivityNavigator.startLockCheckActivity(this, 3, false);
        } else if (operation == 3) {
            ActivityNavigator.startUserRegisterActivity(this, 0, true);
        }
    }

    /**
     * 重新获取首页信息（下拉刷新，或者其他页面标记了首页信息需要刷新）
     */
    public void refreshData() {
        UserSessionStore.refreshHomePageInfo(false);
        HttpRequestManager.getInstance().get("https://api.loanapp.example/user/getHomePageInfo", null, new JsonResponseCallback<HomePageInfoEntity>() {
            @Override
            public Class<HomePageInfoEntity> getDataClass() {
                return HomePageInfoEntity.class;
            }

            @Override
            public void onSuccess(HomePageInfoEntity homePageInfo) {
                // Saving the status first means a later showHomeFragment(null) picks the same
                // fragment type.
                if (homePageInfo != null) {
                    UserSessionStore.setCurrentVerifyStatus(homePageInfo.currentVerifySchedule);
                    UserSessionStore.setNewLoanStatus(homePageInfo.userLoanStatus);
                    showHomeFragment(homePageInfo);
                }
                ((HomeFragmentCallback) homeFragment).onDataRefreshed();
            }

            @Override
            public void onListSuccess(ArrayList<HomePageInfoEntity> result, int total) {
            }

            @Override
            public void onFailure(int code, String message, Exception error) {
                ((HomeFragmentCallback) homeFragment).onDataRefreshed();
            }
        });
    }
}
