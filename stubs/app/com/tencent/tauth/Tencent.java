/*
 * Stand-in for the Tencent Open SDK's (QQ) entry, com.tencent.tauth.Tencent: the SDK isn't served
 * by Maven Central. It shares to QQ the way the SDK does: with QQ installed it hands QQ the share
 * (mqqapi://share/to_fri, QQ then reports back); without QQ it answers the listener with an error,
 * as the SDK does when the app is missing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** params: title, summary, targetUrl, imageUrl (the keys of QQShare). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "未安装手机QQ", null));
            return;
        }
        Uri uri = Uri.parse("mqqapi://share/to_fri?src_type=app&version=1&share_id=" + appId
                + "&title=" + encode(params.getString("title"))
                + "&description=" + encode(params.getString("summary"))
                + "&url=" + encode(params.getString("targetUrl"))
                + "&image_url=" + encode(params.getString("imageUrl")));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(QQ_PACKAGE);
        // The listener is not kept, so only the not-installed path above ever calls it; the SDK
        // delivers QQ's answer through Tencent.onActivityResultData, which this class does not
        // have.
        activity.startActivityForResult(intent, 10103);
    }

    private static String encode(String value) {
        return value == null ? "" : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }
}
