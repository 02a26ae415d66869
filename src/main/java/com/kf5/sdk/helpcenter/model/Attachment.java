/*
 * Holds an attachment's file name, address and token in public fields, each readable through a
 * getter.
 */
package com.kf5.sdk.helpcenter.model;

/**
 * 功能介绍：附件：文件名、地址和上传后得到的token
 */
public class Attachment {

    public String name;
    public String url;
    public String token;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
