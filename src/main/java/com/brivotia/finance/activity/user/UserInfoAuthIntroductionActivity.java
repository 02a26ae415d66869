/*
 * Shows the three verification steps (basic info, contacts, carrier) as rows whose icon and
 * background follow a bitmask kept in UserSessionStore, where bit 2 marks basic info, 4 contacts
 * and 8 carrier. initViews wires the rows and paints them from the cached mask, then loadData
 * fetches the schedule from the server, writes it back to the store and repaints. Row clicks read
 * the mask again to pick which screen to open or which prompt to show, and the carrier row first
 * asks the server for carrier progress. When a step screen returns through onNewIntent, the
 * matching bit is OR-ed in and stored, and the home page is flagged for refresh if that finished
 * everything.
 */
package com.brivotia.finance.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息认证(包含:基本信息认证,联系人信息认证,运营商信息认证)
 */
public class UserInfoAuthIntroductionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserInfoAuthIntroductionActivity.class.getSimpleName();

    private ImageView baseInfoIcon = null;
    private ImageView relationsIcon = null;
    private ImageView carrierIcon = null;

    /**
     * When true, the contacts and carrier rows are gated on earlier steps through
     * UserSessionStore.hasFlag; when false they open their pages or show a toast based on their
     * own bit.
     */
    private boolean isFirstAuth = true;
    /**
     * Whether the identity card is verified; seeded from the store in initViews and overwritten by
     * the schedule response, it picks the basic-info page type on click (3 if verified, 0 if not).
     */
    private boolean idVerifyFinished = false;

    private LinearLayout baseInfoContainer = null;
    private LinearLayout relationsContainer = null;
    private LinearLayout carrierContainer = null;

    /**
     * Row backgrounds stay -1 until initViews resolves them from resources, so updateItemStatus
     * must not run before that.
     */
    private int enabledColor = -1;
    private int disabledColor = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_auth_introduction;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_slide_menu_base_info_label);
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        enabledColor = getResources().getColor(R.color.app_global_card_color);  //可以用的颜色
        disabledColor = getResources().getColor(R.color.font_color_for_disable_button); //前面需要先认证

        // The cached flag is used until loadData's response replaces it.
        idVerifyFinished = UserSessionStore.isIdentityCardVerified();

        baseInfoContainer = findViewCompat(R.id.ll_base_info_auth_container);
        baseInfoContainer.setOnClickListener(this);
        relationsContainer = findViewCompat(R.id.ll_relations_info_auth_container);
        relationsContainer.setOnClickListener(this);
        carrierContainer = findViewCompat(R.id.ll_carrier_info_auth_container);
        carrierContainer.setOnClickListener(this);
        baseInfoIcon = findViewCompat(R.id.one);
        relationsIcon = findViewCompat(R.id.two);
        carrierIcon = findViewCompat(R.id.three);

        // Paint the rows from the cached mask so the screen is meaningful before the network reply
        // arrives.
        updateAuthStatus(-1);
    }

    @Override
    protected void loadData() {
        showLoadingDialog();
        // The schedule query sends no body; on success the callback applies up to three store
        // updates and then repaints the rows.
        HttpRequestManager.getInstance().postJson("https://api.loanapp.example/user/queryUserVerificationSchedule", null, new JsonResponseCallback<JSONObject>() {
            @Override
            public Class getDataClass() {
                return JSONObject.class;
            }

            @Override
            public void onSuccess(JSONObject data) {
                dismissLoadingDialog();
                Logger.debug(TAG, "返回的数据是:" + data);
                if (data != null) {
                    try {
                        if (data.has("totalVerifyNum")) {
                            int totalVerifyNum = data.getInt("totalVerifyNum");
                            // Zero or negative counts are ignored, so a count already in the store
                            // survives.
                            if (totalVerifyNum > 0) {

                                UserSessionStore.setUserAuthorziedStepCount(totalVerifyNum);
                            }
                        }

                        if (data.has("verifySchedule")) {
                            int verifyStatus = data.getInt("verifySchedule");
                            // Negative values are ignored, keeping the cached mask; a
                            // verifySchedule of 6, for example, stores basic info and contacts as
                            // done.
                            if (verifyStatus >= 0) {
                                UserSessionStore.setCurrentVerifyStatus(verifyStatus);
                            }
                        }

                        //判断身份证是否已经认证
                        if (data.has("idVerifyFinish")) {
                            // Both the field and the store are updated, so onClick and later
                            // screens see the same identity state.
                            UserInfoAuthIntroductionActivity.this.idVerifyFinished = data.getBoolean("idVerifyFinish");
                            UserSessionStore.setIdentityCardVerificationTag(UserInfoAuthIntroductionActivity.this.idVerifyFinished);
                        }

                        //更新当前用户的认证状态信息
                        updateAuthStatus(-1);

                    } catch (Exception e) {
                    }
                }


            }

            // This endpoint answers with a single object, so the list callback only clears the
            // loading dialog.
            @Override
            public void onListSuccess(ArrayList<JSONObject> dataList, int totalPage) {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Exception e) {
                dismissLoadingDialog();
                Logger.debug(TAG, "请求失败，错误码是：" + errorCode + ",errorMsg=" + errorMsg);
                // Falls back to the generic server error text when the server gives no message.
                errorMsg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.text_for_server_internal_error) : errorMsg;
                ToastUtils.showToast(UserInfoAuthIntroductionActivity.this, errorMsg);
            }
        });
    }

    /**
     * Passing -1 means use the stored mask; any other value is painted as given without being
     * stored, which onNewIntent relies on before it saves the new mask itself.
     */
    private void updateAuthStatus(int currentStatus) {
        if (currentStatus == -1) {
            //当前的状态没有变化，和session中存储的保持一致
            currentStatus = UserSessionStore.getCurrentVerifyStatus();
        }
        // Each row is checked against its own bit: 2, 4 and 8.
        updateItemStatus(currentStatus, 2, baseInfoIcon, baseInfoContainer);
        updateItemStatus(currentStatus, 4, relationsIcon, relationsContainer);
        updateItemStatus(currentStatus, 8, carrierIcon, carrierContainer);
    }

    /**
     * lastVerifyStatus is the row's bit. The background comes from
     * UserSessionStore.checkVerifyFlags, while the icon shows success only when every bit of the
     * row's mask is set. With currentStatus 6: basic (2) gives 6&2=2, success; contacts (4) gives
     * 4, success; carrier (8) gives 0, failed.
     */
    private void updateItemStatus(int currentStatus, int lastVerifyStatus, ImageView item, LinearLayout container) {
        if (UserSessionStore.checkVerifyFlags(lastVerifyStatus, currentStatus)) {
            container.setBackgroundColor(enabledColor);
        } else {
            container.setBackgroundColor(disabledColor);
        }
        //当前状态与指定的位运算都为1，说明验证通过
        if (lastVerifyStatus == (currentStatus & lastVerifyStatus)) {
            item.setImageResource(R.mipmap.icon_authentication_success);
        } else {
            item.setImageResource(R.mipmap.icon_authentication_failed);
        }
    }

    @Override
    public void onClick(View v) {
        // Read fresh from the store on every click so mask changes from loadData or onNewIntent
        // take effect.
        int currentStatus = UserSessionStore.getCurrentVerifyStatus();
        switch (v.getId()) {
            case R.id.ll_base_info_auth_container:
                //点击基本信息认证,根据身份证是否已经认证跳转不同页面
                if (idVerifyFinished) {
                    ActivityNavigator.startUserInfoActivityByType(this, 3, false);
                } else {
                    ActivityNavigator.startUserInfoActivityByType(this, 0, false);
                }
                break;
            case R.id.ll_relations_info_auth_container:
                if (isFirstAuth) {
                    // Contacts may be opened only once the store reports the basic-info bit 2.
                    if (UserSessionStore.hasFlag(currentStatus, 2)) {
                        ActivityNavigator.startUserInfoActivityByType(this, 1, false);
                    } else {
                        // Otherwise a modal dialog asks the user to finish basic info first.
                        showMessageDialog(TSFinanceApplication.getInstance().getStringOrDefault(R.string.verification_for_first_complete_baseinfo));
                    }
                } else {
                    if (4 == (currentStatus & 4)) {
                        ToastUtils.showToast(this, "联系人信息已经认证完成");
                    } else {
                        //跳转联系人信息页面
                        ActivityNavigator.startUserInfoActivityByType(this, 1, false);
                    }
                }
                break;
            case R.id.ll_carrier_info_auth_container:
                if (isFirstAuth) {
                    //运营商认证需要前面两个都认证才能使用
                    if (UserSessionStore.hasFlag(currentStatus, 6)) {
                        // The carrier target depends on server-side progress, so navigation waits
                        // for queryVerificationStatus's reply.
                        queryVerificationStatus();
                    } else {
                        showMessageDialog(TSFinanceApplication.getInstance().getStringOrDefault(R.string.verification_for_first_complete_baseinfo_and_relations));
                    }
                } else {
                    ActivityNavigator.startCarrierInfoCompletedActivity(this, 1, 1, false);
                    if (8 == (currentStatus & 8)) {
                        ToastUtils.showToast(this, "联系人信息已经认证完成");
                    } else {
                        //跳转运营商信息页面
                        ActivityNavigator.startUserInfoActivityByType(this, 2, false);
                    }
                }
            default:
                break;
        }

    }

    /**
     * 根据运营商认证进度跳转对应页面
     */
    private void navigateByVerificationResult(int verificationResult) {
        // Maps the server's carrier progress code to a screen: 1 opens the carrier entry page
        // (type 2), 3 opens the completed page with first argument 1, and 2, 4 or any other code
        // open it with first argument 2.
        switch (verificationResult) {
            case 1:
                ActivityNavigator.startUserInfoActivityByType(UserInfoAuthIntroductionActivity.this, 2, false);
                break;
            case 2:
                ActivityNavigator.startCarrierInfoCompletedActivity(this, 2, 0, false);
                break;
            case 3:
                ActivityNavigator.startCarrierInfoCompletedActivity(this, 1, 0, false);
                break;
            case 4:
                ActivityNavigator.startCarrierInfoCompletedActivity(this, 2, 0, false);
                break;
            default:
                ActivityNavigator.startCarrierInfoCompletedActivity(this, 2, 0, false);
                break;
        }
    }

    /**
     * 检查一下当前运营商认证进度,决定需要跳转到哪一页
     */
    private void queryVerificationStatus() {
        try {
            JSONObject requestData = new JSONObject();
            // Type 3 requests carrier progress.
            requestData.put("verificationType", 3);
            showLoadingDialog();
            HttpRequestManager.getInstance().postJson("https://api.loanapp.example/user/getVerificationStatus", requestData, new JsonResponseCallback<JSONObject>() {
                @Override
                public Class getDataClass() {
                    return JSONObject.class;
                }

                @Override
                public void onSuccess(JSONObject data) {
                    Logger.debug(TAG, "return data=" + data);
                    dismissLoadingDialog();
                    // Defaults to 2, so a null body or a missing or unparsable field leads to the
                    // completed page with first argument 2.
                    int verificationResult = 2;
                    if (data != null) {
                        if (data.has("verificationResult")) {
                            try {
                                verificationResult = data.getInt("verificationResult");
                            } catch (Exception e) {
                            }
                        }
                    }
                    navigateByVerificationResult(verificationResult);
                }

                @Override
                public void onListSuccess(ArrayList<JSONObject> dataList, int totalPage) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Exception e) {
                    dismissLoadingDialog();
                    errorMsg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.text_for_server_internal_error) : errorMsg;
                    ToastUtils.showToast(UserInfoAuthIntroductionActivity.this, errorMsg);
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Step pages come back here with their type in extra_result_for_verified_type, so the rows can
     * be updated without a new server query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //调往个人信息页面，返回时更新当前页面状态
        Logger.debug(TAG, "基础信息认证结束，返回进入页面");
        if (intent != null) {
            int lastVerifiedType = intent.getIntExtra("extra_result_for_verified_type", -1);
            //根据最后一次认证的类型，更新验证缓存状态
            int currentVerifyStauts = UserSessionStore.getCurrentVerifyStatus();
            // Returned types map to bits: 1 to 2, 2 to 4, 4 to 8; any other value leaves the mask
            // as it was, though it is still saved below. Mask 6 with type 4 becomes 14.
            switch (lastVerifiedType) {
                case 1:
                    //基础信息认证
                    currentVerifyStauts = currentVerifyStauts | 2;
                    updateAuthStatus(currentVerifyStauts);
                    break;
                case 2:
                    //联系人信息认证
                    currentVerifyStauts = currentVerifyStauts | 4;
                    updateAuthStatus(currentVerifyStauts);
                    break;
                case 4:
                    //运营商信息认证
                    currentVerifyStauts = currentVerifyStauts | 8;
                    updateAuthStatus(currentVerifyStauts);
                    // The completed flag is set before the result page starts, so only the first
                    // carrier completion opens it.
                    if (!UserSessionStore.isAllVerificationCompleted()) {
                        //标记全部认证完成
                        UserSessionStore.completedAllVerification(true);
                        ActivityNavigator.startVerifiedCompletedResultActivity(this, false);
                    }
                    break;
                default:
                    break;
            }
            
            //判断认证全部完成，更新首页显示状态
            boolean oldStatus = UserSessionStore.isAllVerified();
            UserSessionStore.setCurrentVerifyStatus(currentVerifyStauts);
            boolean newStatus = UserSessionStore.isAllVerified();
            if (!oldStatus && newStatus) {
                UserSessionStore.refreshHomePageInfo(true);
            }
        }
    }

    /**
     * 显示提示对话框
     */
    private void showMessageDialog(String message) {
        // Used for the gating prompts; the button's listener does nothing itself.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setContentText(message);
        dialog.setRightButton(TSFinanceApplication.getInstance().getStringOrDefault(R.string.button_text_for_i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Back presses and outside touches are disabled, leaving the button as the way to respond.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
