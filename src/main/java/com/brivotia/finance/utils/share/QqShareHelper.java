/*
 * Shares a link card to QQ through the Tencent SDK. It fills the title, summary, link and image
 * from a ShareItem and reports the outcome to the caller's IUiListener.
 */
package com.brivotia.finance.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.brivotia.finance.entity.ShareItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ分享：分享邀请链接给QQ好友，结果由IUiListener回调
 */
public class QqShareHelper {

    private static final String APP_ID = "1100000000";

    private static QqShareHelper instance;

    private final Tencent tencent;

    private QqShareHelper(Activity activity) {
        tencent = Tencent.createInstance(APP_ID, activity);
    }

    /**
     * The Tencent instance is created with the activity from the first call; later calls return
     * the same helper and ignore their argument.
     */
    public static synchronized QqShareHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new QqShareHelper(activity);
        }
        return instance;
    }

    public void share(Activity activity, ShareItem item, IUiListener listener) {
        Bundle params = new Bundle();
        // A null item still calls shareToQQ, just with an empty bundle.
        if (item != null) {
            params.putString("title", item.shareTitle);
            params.putString("summary", item.shareContent);
            params.putString("targetUrl", item.shareJumpUrl);
            params.putString("imageUrl", item.shareImgUrl);
        }
        tencent.shareToQQ(activity, params, listener);
    }
}
