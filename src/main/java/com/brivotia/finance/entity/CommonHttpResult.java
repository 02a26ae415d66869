/*
 * Generic reply envelope of code, message and a data payload of type T; fastjson needs the full
 * generic type to fill data as T.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CommonHttpResult<T> implements Serializable {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "data")
    public T data;
}
