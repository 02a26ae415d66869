/*
 * Generic response envelope like HttpResult, except that the status comes from the code key and
 * HTTP_RESULT_OK is 1 rather than 0.
 */
package com.brivotia.finance.httpclient.kfclient.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NewHttpResult<T> implements Serializable {

    public static final int HTTP_RESULT_OK = 1;

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "data")
    public T data;

    @JSONField(name = "message")
    public String message;

}
