package com.dradador.yunnanpolice.base;

/**
 * The backend's answer: succ, code, msg and the data of type T.
 */
public class BaseBean<T> {
    private boolean succ;
    private int code;
    private String msg;
    private T data;

    public boolean isSucc() {
        return succ;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
