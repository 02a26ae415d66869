/*
 * Stand-in for the Tencent Open SDK's (QQ) error, com.tencent.tauth.UiError: the SDK isn't served
 * by Maven Central. Only the members the app calls.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
