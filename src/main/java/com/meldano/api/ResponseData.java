package com.meldano.api;

/**
 * The server's reply: {"flag": "1" on success, "msg": the message to show, "data": the payload}.
 */
public class ResponseData<T> {
    private String flag;
    private String msg;
    private T data;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
