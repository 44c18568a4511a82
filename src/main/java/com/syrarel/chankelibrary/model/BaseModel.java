/*
 * Holds one server reply: status text, message, message number and a typed payload in data. It has
 * no setters, so its fields are filled by something outside it, such as a JSON deserializer.
 */
package com.syrarel.chankelibrary.model;

/**
 * 服务器应答的共通格式：ret "1" 为成功，msgno 为消息编号，data 为业务数据
 */
public class BaseModel<T> {
    private String ret;
    private String msg;
    private String msgno;
    private T data;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgno() {
        return msgno;
    }

    public T getData() {
        return data;
    }
}
