/*
 * Holds a reply's status code, message and User payload; the payload is written through setData
 * but read back through getUser, not a getData method.
 */
package com.belrerel.lrw.chat.domain;

//Login reply: data is the logged-in user on code 200
public class UserInfo {
    private int code;
    private String msg;
    private User data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(User data) {
        this.data = data;
    }

    public User getUser() {
        return data;
    }
}
