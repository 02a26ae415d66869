/*
 * Builds an invite-friends screen from a ShareItem passed in the launching intent. initData reads
 * the item, and initViews uses it to draw a QR code of its jump URL, the invite count, the
 * earnings total and the reward template, falling back to defaults when fields are missing.
 * loadData fetches the share thumbnail on a background thread into the same item, and the share
 * buttons hand that item to the chat-app share helpers. initViews reads shareItem, so initData
 * must run before it.
 */
package com.brivotia.finance.activity.other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.stats.EventTracker;
import com.brivotia.finance.entity.ShareItem;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AmountFormatter;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.QrCodeUtils;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.share.QqShareHelper;
import com.brivotia.finance.utils.share.WeChatShareHelper;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;

public class UserShareLoanInfoMainActivity extends BaseActivity implements View.OnClickListener {
    private ShareItem shareItem;

    private ImageView quadCodeImage;
    private FrameLayout shareFriendsContainer;

    @Override
    protected void initData(Bundle bundle) {
        // Null when the extra is absent; initViews and loadData check for null before reading
        // fields.
        this.shareItem = (ShareItem) getIntent().getSerializableExtra("extra_user_share_item_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_share_loan_info_main;
    }

    @Override
    protected String getPageTitle() {
        return "邀请有礼";
    }

    /**
     * 邀请朋友总数
     */
    private TextView inviteFriendsCountText;
    /**
     * 总的赚钱
     */
    private TextView earningAmountText;
    /**
     * 邀请朋友赚钱模板
     */
    private TextView inviteTemplateText;

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        quadCodeImage = findViewCompat(R.id.img_share_quad);
        shareFriendsContainer = findViewCompat(R.id.fl_share_friends_container);

        // Stays null when there is no item, the jump URL is empty, or encoding throws
        // WriterException; any of these hides the share container below.
        Bitmap barCode = null;
        try{
            if(shareItem!= null && StringUtils.isNotEmpty(shareItem.shareJumpUrl)){
                // The QR side length comes from passing 180.0F through AmountFormatter.dpToPx.
                barCode = QrCodeUtils.createQrCode(shareItem.shareJumpUrl, AmountFormatter.dpToPx(this, 180.0F));
            }
        }catch (WriterException ignore) {}

        if(barCode != null){
            shareFriendsContainer.setVisibility(View.VISIBLE);
            quadCodeImage.setImageBitmap(barCode);
        }else{
            shareFriendsContainer.setVisibility(View.GONE);
        }

        findViewCompat(R.id.img_share_webchat).setOnClickListener(this);
        findViewCompat(R.id.img_share_webchat_friends).setOnClickListener(this);
        findViewCompat(R.id.img_share_qq).setOnClickListener(this);
        findViewCompat(R.id.txt_for_withdraw_cash).setOnClickListener(this);

        inviteFriendsCountText = findViewCompat(R.id.txt_how_friends_for_you);
        earningAmountText = findViewCompat(R.id.txt_for_earning_amount_value);

        if(shareItem != null){
            // The count fills the string resource's placeholder; with no item, the else branch
            // puts 0 there instead.
            inviteFriendsCountText.setText(getString(R.string.text_for_many_friends_for_my_earning, String.valueOf(shareItem.getInviteFriendCount())));

            /**
             * 如果金额为空，则赚钱默认就是0.00元
             */
            if(shareItem.totalCount == null){
                earningAmountText.setText("0.00");
            }else{
                // A non-null total goes through AppUtils.formatMoney, while a null total shows the
                // literal "0.00".
                earningAmountText.setText(AppUtils.formatMoney(shareItem.totalCount));
            }
        }else{
            inviteFriendsCountText.setText(getString(R.string.text_for_many_friends_for_my_earning, String.valueOf(0)));
        }

        findViewCompat(R.id.txt_for_view_invite_friends_rules).setOnClickListener(this);
        //邀请好友模板
        inviteTemplateText = findViewCompat(R.id.txt_for_invite_friends_earning_template);
        // Falls back to "6元" when there is no item or its redAmount is null or empty; otherwise
        // the server-given amount is used.
        if(shareItem == null || !StringUtils.isNotEmpty(shareItem.redAmount)){ //如果没有初始化过，就初始化本内容为6块钱
            inviteTemplateText.setText(getString(R.string.text_for_invites_friends_for_my_earning_template, "6元"));
        }else{
            inviteTemplateText.setText(getString(R.string.text_for_invites_friends_for_my_earning_template, shareItem.redAmount));
        }
    }

    @Override
    protected void loadData() {
        if(shareItem != null && StringUtils.isNotEmpty(shareItem.shareImgUrl)){
            // Picasso's get() blocks, so the load runs off the main thread. On success the 80×80
            // bitmap is stored in shareItem.imgBmp for the share helpers; an IOException leaves
            // imgBmp as it was.
            new Thread("test"){
                @Override
                public void run() {
                    try {
                        shareItem.imgBmp = Picasso.with(UserShareLoanInfoMainActivity.this).load(shareItem.shareImgUrl).resize(80, 80).get();
                    } catch (IOException ignore) {}
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_for_withdraw_cash:
                // Opens the withdraw-cash screen; the two false arguments go to PageNavigator
                // unchanged.
                PageNavigator.toWithdrawCash(this, false, false);
                break;
            case R.id.txt_for_view_invite_friends_rules:
                ActivityNavigator.startWebViewActivity(this, "https://mweb.loanapp.example/inviteFriends/invitePage.html", "邀请有礼");
                break;
            case R.id.img_share_webchat:
                // The event is tracked before the share attempt, so it is recorded even when
                // sharing fails.
                EventTracker.track("inviting_friends_app", "inviting_friends_wechat", "click");
                // A false return from the helper leads to a toast asking the user to install the
                // client; shareItem is passed even if it is null.
                if(!WeChatShareHelper.getInstance(this).shareToFriend(shareItem)){
                    ToastUtils.showToast(this, "请下载微信客户端后再分享好友!");
                }
                break;
            case R.id.img_share_webchat_friends:
                EventTracker.track("inviting_friends_app", "inviting_friends_wechat_circle", "click");
                if(!WeChatShareHelper.getInstance(this).shareToMoments(shareItem)){
                    ToastUtils.showToast(this, "请下载微信客户端后再分享好友!");
                }
                break;
            case R.id.img_share_qq:
                EventTracker.track("inviting_friends_app", "inviting_friends_qq", "click");

                // Passes this activity and a listener whose three callbacks show a toast each:
                // success, failure or cancel.
                QqShareHelper.getInstance(this).share(this, shareItem, new IUiListener(){
                    @Override public void onComplete(Object o) {
                        ToastUtils.showToast(UserShareLoanInfoMainActivity.this, "分享成功");
                    }
                    @Override public void onError(UiError uiError) {
                        ToastUtils.showToast(UserShareLoanInfoMainActivity.this, "分享失败");
                    }
                    @Override public void onCancel() {
                        ToastUtils.showToast(UserShareLoanInfoMainActivity.this, "分享取消");
                    }
                });
                break;
            default:
                break;
        }
    }
}
