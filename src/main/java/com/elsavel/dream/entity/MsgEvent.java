/*
 * Carries a text tag, an optional payload and an int type for events passed between components.
 */
package com.elsavel.dream.entity;

/**
 * RxBus 事件
 */
public class MsgEvent<T> {

    private String msg;
    private T data;
    private int type;

    /**
     * The message is also the data: subscribers such as DreamPresenter test getData() for "angel_notification".
     */
    @SuppressWarnings("unchecked")
    public MsgEvent(String msg) {
        this.msg = msg;
        this.data = (T) msg;
    }

    /**
     * Use this form when the payload differs from the tag. type stays 0 until setType is called.
     */
    public MsgEvent(String msg, T data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
