/*
 * Generic response envelope read by fastjson. The status is taken from the error key, and
 * HTTP_RESULT_OK is 0 here, unlike the 1 in NewHttpResult.
 */
package com.brivotia.finance.httpclient.kfclient.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {

    public static final int HTTP_RESULT_OK = 0;

    @JSONField(name = "error")
    public int code;

    @JSONField(name = "data")
    public T data;

    @JSONField(name = "message")
    public String message;

}
