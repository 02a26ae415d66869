/*
 * Builds the intents for the app's pages, putting each page's arguments in as extras under fixed
 * key strings that the target activities must read by the same names. Almost every method ends in
 * start. start adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and finishes the
 * caller after launching when asked. The ID card capture and bank selection methods instead call
 * startActivityForResult with fixed request codes, so they need an Activity. Their callers must
 * check those codes in onActivityResult.
 */
package com.brivotia.finance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivotia.android.lib.ui.ActivityStack;
import com.brivotia.finance.activity.CommonAppUpgradeActivity;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.activity.TSFinanceWebViewActivity;
import com.brivotia.finance.activity.loan.AddNewBankCardActivity;
import com.brivotia.finance.activity.loan.MyBindedBankCardsActivity;
import com.brivotia.finance.activity.loan.SumbitLoanForBankInfoNewActivity;
import com.brivotia.finance.activity.loan.UserCouponSelectionActivity;
import com.brivotia.finance.activity.other.SupportBankSelectActivity;
import com.brivotia.finance.activity.other.UserLoanProtocolListActivity;
import com.brivotia.finance.activity.user.CarrierInfoAlreadyCompletedActivity;
import com.brivotia.finance.activity.user.LockCheckActivity;
import com.brivotia.finance.activity.user.LockSetupActivity;
import com.brivotia.finance.activity.user.MyLoanInfoActivity;
import com.brivotia.finance.activity.user.UserAuthPassedPromptActivity;
import com.brivotia.finance.activity.user.UserBaseInfoActivity;
import com.brivotia.finance.activity.user.UserInfoAuthIntroductionActivity;
import com.brivotia.finance.activity.user.UserOtherBaseInfoActivity;
import com.brivotia.finance.activity.user.UserPhoneCarrierInfoActivity;
import com.brivotia.finance.activity.user.UserRegisterActivity;
import com.brivotia.finance.activity.user.UserRelationsInfoActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.AreaInfoEntity;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.entity.UserCouponItem;
import com.brivotia.finance.entity.UserLoanAgreementItem;
import com.brivotia.finance.entity.UserLoanContractEntity;

import java.util.ArrayList;

import stub.capture.IdCardCaptureActivity;
import stub.liveness.LivenessCheckActivity;

/**
 * 页面跳转
 */
public final class ActivityNavigator {

    /**
     * Starting an activity from a non-Activity context such as the application requires
     * FLAG_ACTIVITY_NEW_TASK; in that case finish is ignored, since there is no Activity to close.
     */
    static void start(Context context, Intent intent, boolean finish) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launches before finishing, so the new page is already on its way when the caller closes.
        context.startActivity(intent);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * @param clearTop 关闭首页之上的页面，回到已有的首页
     */
    public static void startMainActivity(Context context, boolean clearTop, boolean finish) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTop) {
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity: pages above it close and it
            // receives this intent through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        start(context, intent, finish);
    }

    /**
     * @param registerType 0 登录注册，1 忘记手势密码，2 切换账号，4 修改手势密码
     */
    public static void startUserRegisterActivity(Context context, int registerType, boolean finish) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        // The key extra_register_type is also used by the two lock pages below, but the numbers
        // mean different things per page, e.g. 1 is a forgotten gesture here and app startup for
        // LockCheckActivity.
        intent.putExtra("extra_register_type", registerType);
        start(context, intent, finish);
    }

    /**
     * @param registerType 0 短信登录之后，1 应用启动，3 登录失效后重新登录
     */
    public static void startLockCheckActivity(Context context, int registerType, boolean finish) {
        Intent intent = new Intent(context, LockCheckActivity.class);
        intent.putExtra("extra_register_type", registerType);
        start(context, intent, finish);
    }

    /**
     * @param registerType 0 首次设置，1 忘记手势密码后重设，4 修改手势密码
     */
    public static void startLockSetupActivity(Context context, int registerType, boolean finish) {
        Intent intent = new Intent(context, LockSetupActivity.class);
        intent.putExtra("extra_register_type", registerType);
        start(context, intent, finish);
    }

    /**
     * 认证中心：基本信息、联系人、运营商三项认证
     */
    public static void startAuthenticationCenterActivity(Context context, boolean finish) {
        start(context, new Intent(context, UserInfoAuthIntroductionActivity.class), finish);
    }

    /**
     * 全部认证完成的页面
     */
    public static void startVerifiedCompletedResultActivity(Context context, boolean finish) {
        start(context, new Intent(context, UserAuthPassedPromptActivity.class), finish);
    }

    /**
     * @param operationType 1 认证成功，其他 认证未完成
     * @param userAuthType  0 运营商，1 电商，2 芝麻分
     */
    public static void startCarrierInfoCompletedActivity(Context context, int operationType, int userAuthType, boolean finish) {
        Intent intent = new Intent(context, CarrierInfoAlreadyCompletedActivity.class);
        // The two values travel under separate keys; operationType decides success or not,
        // userAuthType which kind of authentication was done.
        intent.putExtra("extra_data_for_operation_type", operationType);
        intent.putExtra("extra_data_for_user_auth_type", userAuthType);
        start(context, intent, finish);
    }

    /**
     * 按认证类型打开资料页面：0 身份证，1 联系人，2 运营商，3 个人信息
     */
    public static void startUserInfoActivityByType(Context context, int type, boolean finish) {
        Class<?> page;
        // An unknown type returns without starting anything, and finish is not applied then
        // either, so the caller stays open.
        switch (type) {
            case 0:
                page = UserBaseInfoActivity.class;
                break;
            case 1:
                page = UserRelationsInfoActivity.class;
                break;
            case 2:
                page = UserPhoneCarrierInfoActivity.class;
                break;
            case 3:
                page = UserOtherBaseInfoActivity.class;
                break;
            default:
                return;
        }
        start(context, new Intent(context, page), finish);
    }

    /**
     * 拍摄身份证，正面返回结果码501（含姓名和号码），背面返回503
     */
    public static void startLivenessCaptureActivity(Activity activity, boolean frontSide, boolean finish) {
        // Takes an Activity rather than any Context because the captured result has to come back
        // to its onActivityResult.
        Intent intent = new Intent(activity, IdCardCaptureActivity.class);
        intent.putExtra(IdCardCaptureActivity.EXTRA_FRONT_SIDE, frontSide);
        // The side picks the request code, 501 for the front and 503 for the back, so one
        // onActivityResult can tell the two captures apart.
        activity.startActivityForResult(intent, frontSide ? 501 : 503);
        // An activity that finishes right after startActivityForResult is no longer there to
        // receive the result, so pass true only when no result is wanted.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 已绑定的银行卡
     *
     * @param operationType 1 从暂停放款的首页更换收款卡
     */
    public static void startMyBindedBankCardsActivity(Context context, int operationType, boolean finish) {
        Intent intent = new Intent(context, MyBindedBankCardsActivity.class);
        // operationType is passed through unchanged; only the value 1 has a documented meaning.
        intent.putExtra("extra_bank_card_list_operation_type", operationType);
        start(context, intent, finish);
    }

    /**
     * 绑定银行卡或重新验证银行卡
     *
     * @param operationType 绑卡后去往的页面：1 首页，2 我的借款，3 确认借款，其他 已绑定的银行卡
     * @param bankInfo      选择的银行
     * @param fromResource  从哪里打开
     * @param reverify      是否重新验证已绑定的银行卡
     */
    public static void startAddNewBankCardActivity(Activity activity, int operationType, BankInfoEntity bankInfo, boolean finish, int fromResource, boolean reverify) {
        Intent intent = new Intent(activity, AddNewBankCardActivity.class);
        intent.putExtra("extra_operation_type", operationType);
        // bankInfo may be null, as startBankCardBinding passes it, leaving the bank to be chosen
        // on the bind page.
        intent.putExtra("extra_selected_bank_info", bankInfo);
        intent.putExtra("extra_from_resource", fromResource);
        intent.putExtra("extra_is_reverify_bank_card_tag", reverify);
        // Goes through start, not startActivityForResult, so no result returns here; where the
        // user goes after binding is decided by operationType.
        start(activity, intent, finish);
    }

    /**
     * 我的借款（MyLoanInfoActivity），已打开时回到该页面
     *
     * @param fromAddNewBankCard 绑卡后回来，刷新已打开的选卡面板
     */
    public static void startMyLoanInfoActivity(Context context, boolean fromAddNewBankCard, boolean finish) {
        Intent intent = new Intent(context, MyLoanInfoActivity.class);
        // Returns to an open MyLoanInfoActivity, closing pages above it such as the bind-card
        // page, and hands it this intent so it can read fromAddNewBankCard.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_from_add_new_bank_card", fromAddNewBankCard);
        start(context, intent, finish);
    }

    /**
     * 确认借款：选择收款银行卡和优惠券后提交
     */
    public static void startSubmitLoanForBankInfoActivity(Context context, UserLoanContractEntity contract, boolean finish) {
        Intent intent = new Intent(context, SumbitLoanForBankInfoNewActivity.class);
        intent.putExtra("extra_user_loan_contract_item", contract);
        start(context, intent, finish);
    }

    public static void startCouponSelectionActivity(Activity activity, ArrayList<UserCouponItem> coupons, boolean finish) {
        Intent intent = new Intent(activity, UserCouponSelectionActivity.class);
        intent.putExtra("extra_available_coupon_list", coupons);
        start(activity, intent, finish);
    }

    /**
     * 提交借款前的人脸识别，通过后提交借款申请
     */
    public static void startLivenessPermissionCheckActivity(Activity activity, boolean finish, String loanContractNo, String bankId, String couponCode) {
        Intent intent = new Intent(activity, LivenessCheckActivity.class);
        // Keys come from LivenessCheckActivity's own constants, so the names stay in step with the
        // page that reads them.
        intent.putExtra(LivenessCheckActivity.EXTRA_CONTRACT_NO, loanContractNo);
        intent.putExtra(LivenessCheckActivity.EXTRA_BANK_ID, bankId);
        intent.putExtra(LivenessCheckActivity.EXTRA_COUPON_CODE, couponCode);
        start(activity, intent, finish);
    }

    /**
     * 选择支持的银行，选择的银行以结果码505返回
     *
     * @param fromResource 0 从银行卡列表或确认借款，1 从添加银行卡
     */
    public static void startSupportBankSelectActivity(Activity activity, int fromResource, boolean finish) {
        Intent intent = new Intent(activity, SupportBankSelectActivity.class);
        intent.putExtra("extra_from_resource", fromResource);
        // The chosen bank comes back to this activity's onActivityResult under request code 505;
        // as with the capture page, finish true means no one receives it.
        activity.startActivityForResult(intent, 505);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 绑定新的银行卡，银行在绑卡页面选择
     *
     * @param operationType 2 绑卡后回到我的借款，3 绑卡后回到确认借款
     */
    public static void startBankCardBinding(Activity activity, int operationType, boolean finish) {
        // Fixed defaults: no preselected bank, fromResource 0 and no re-verification.
        startAddNewBankCardActivity(activity, operationType, null, finish, 0, false);
    }

    public static void startWebViewActivity(Context context, String url, String title) {
        // The URL travels inside a WebViewConfig object, while the title goes as a separate extra.
        TSFinanceWebViewActivity.WebViewConfig config = new TSFinanceWebViewActivity.WebViewConfig();
        config.setUrl(url);
        Intent intent = new Intent(context, TSFinanceWebViewActivity.class);
        intent.putExtra("INTENT_KEY_WEBVIEW_MERCHANT_NAME", title);
        intent.putExtra("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG", config);
        // Never finishes the caller.
        start(context, intent, false);
    }

    /**
     * 服务器要求强制升级时打开升级页面，升级页面已显示时不再打开
     */
    public static void startAppUpgradeIfNeeded() {
        // The flag kept in UserSessionStore lets repeated calls open the upgrade page only once
        // while it is showing.
        if (!UserSessionStore.isUpgradeActShowing()) {
            Activity top = ActivityStack.getInstance().getTopActivity();
            // Prefers the top activity so the page opens in the current task; with no activity it
            // falls back to the application context, and start then adds NEW_TASK.
            Context context = top != null ? top : TSFinanceApplication.getInstance();
            start(context, new Intent(context, CommonAppUpgradeActivity.class), false);
        }
    }

    /**
     * 在地图上选择地址（UserLocationSelectActivity）
     */
    public static void startLocationSelectActivity(Context context, boolean finish) {
        start(context, new Intent(context, com.brivotia.finance.activity.other.UserLocationSelectActivity.class), finish);
    }

    /**
     * 按关键字搜索地址（LocationSearchResultActivity）
     */
    public static void startLocationSearchResultActivity(Context context, boolean finish) {
        start(context, new Intent(context, com.brivotia.finance.activity.other.LocationSearchResultActivity.class), finish);
    }

    /**
     * 省市区选择（UserAreaSelectActivity）的下一级
     *
     * @param areaLevel     要打开的层级，1 省，2 市，3 区县
     * @param selectedAreas 上面各级已选择的地区
     * @param parentId      上一级地区的编码
     */
    public static void startAreaSelectActivity(Context context, int areaLevel, ArrayList<AreaInfoEntity> selectedAreas, String parentId, boolean isLeafNode, boolean finish) {
        Intent intent = new Intent(context, com.brivotia.finance.activity.other.UserAreaSelectActivity.class);
        // These key strings must match what UserAreaSelectActivity reads, letter for letter.
        intent.putExtra("extra_current_erea_level", areaLevel);
        intent.putExtra("extra_current_selected_area_info_list", selectedAreas);
        intent.putExtra("extra_parent_id", parentId);
        intent.putExtra("extra_is_leaf_node", isLeafNode);
        start(context, intent, finish);
    }

    /**
     * 点击消息后按消息的跳转方式打开页面：1 消息详情，2 消息给出的网页；其他跳转方式不打开页面
     */
    public static void handleNotificationJump(Activity activity, com.brivotia.finance.entity.AppNotificationMessageItem item, boolean finish) {
        // item must not be null; jump types other than these two fall through, and then nothing
        // opens and finish is not applied.
        if (item.jumpType == com.brivotia.finance.entity.AppNotificationMessageItem.JUMP_TYPE_DETAILED) {
            Intent intent = new Intent(activity, com.brivotia.finance.activity.UserMessageDetailActivity.class);
            intent.putExtra("extra_app_notification_msg_item", item);
            start(activity, intent, finish);
        } else if (item.jumpType == com.brivotia.finance.entity.AppNotificationMessageItem.JUMP_TYPE_HTML5) {
            // This branch never finishes the caller, even when finish is true, because
            // startWebViewActivity always passes false to start.
            startWebViewActivity(activity, item.jumpDesc, item.msgTitle);
        }
    }

    /**
     * 借款的相关协议列表（UserLoanProtocolListActivity）
     */
    public static void startLoanProtocolListActivity(Context context, ArrayList<UserLoanAgreementItem> protocols, boolean finish) {
        Intent intent = new Intent(context, UserLoanProtocolListActivity.class);
        intent.putExtra("extra_loan_protocol_list", protocols);
        start(context, intent, finish);
    }
}
