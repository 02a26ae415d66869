/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): Maven Central serves it
 * (wechat-sdk-android 6.8.34), but its classes carry no stack maps and are rejected once the host
 * (Robolectric) instruments them. Only the members the app calls, with the SDK's names.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
