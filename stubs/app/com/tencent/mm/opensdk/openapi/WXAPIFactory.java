/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): Maven Central serves it
 * (wechat-sdk-android 6.8.34), but its classes carry no stack maps and are rejected once the host
 * (Robolectric) instruments them. Only the members the app calls, with the SDK's names.
 * The API finds WeChat by its package (com.tencent.mm); without it, as the SDK does, it reports
 * WeChat not installed and sends nothing. With WeChat it hands the share to WeChat's share screen.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here; in the SDK, when it is true, WeChat's signing certificate is
     * checked before the API talks to it.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                // The Intent carries only text, so thumbData is dropped, whereas the SDK passes
                // the thumbnail to WeChat with the message.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WECHAT_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
                intent.putExtra(Intent.EXTRA_TEXT, req.message.description + " " + req.message.mediaObject.webpageUrl);
                intent.putExtra("_wxapi_sendmessagetowx_req_scene", req.scene);
                intent.putExtra("_mmessage_appPackage", context.getPackageName());
                intent.putExtra("_wxapi_appid", appId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
