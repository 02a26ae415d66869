/*
 * Stand-in for the Tencent Open SDK's (QQ) share callback, com.tencent.tauth.IUiListener: the SDK
 * isn't served by Maven Central. Only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
