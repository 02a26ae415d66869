/*
 * Sends a ShareItem to WeChat as a webpage message, either to a chat or to Moments, through one
 * lazily created IWXAPI. The two public methods differ only in the scene they pass to share. share
 * returns false for a null item or when WeChat is not installed, and otherwise returns whatever
 * sendReq returns.
 */
package com.brivotia.finance.utils.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivotia.finance.entity.ShareItem;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：好友、朋友圈，未安装微信时返回false
 */
public class WeChatShareHelper {

    private static final String APP_ID = "wx0000000000000000";

    private static WeChatShareHelper instance;

    private final IWXAPI api;

    private WeChatShareHelper(Context context) {
        // Using the application context lets the singleton outlive whichever activity asked for it
        // first; registerApp runs only once, when the singleton is built.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareHelper(context);
        }
        return instance;
    }

    public boolean shareToFriend(ShareItem item) {
        return share(item, SendMessageToWX.Req.WXSceneSession);
    }

    public boolean shareToMoments(ShareItem item) {
        return share(item, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean share(ShareItem item, int scene) {
        if (item == null || !api.isWXAppInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = item.shareJumpUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = item.shareTitle;
        message.description = item.shareContent;
        // The bitmap is compressed to JPEG bytes at quality 80 for thumbData; without a bitmap the
        // message is sent with no thumbnail.
        if (item.imgBmp != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            item.imgBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct, so a reply can be matched to its
        // request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
