/*
 * Common envelope of the server's replies: the code, plus data typed by each subclass.
 */
package com.elsavel.dream.base;

/**
 * 网络请求返回结果: {"code":1000,"data":{...}}.
 * Each subclass declares its own {@code data} field, so this one is transient (Gson allows one field per name).
 */
public class BaseHttpResult<T> {

    private int code;

    /**
     * Gson skips transient fields, so this field is filled only through setData.
     */
    private transient T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
