/*
 * Wraps a bank card reply as a status code, a message and one CardDescribeInfo; data stays null
 * unless setData is called, so readers should check it.
 */
package com.belrerel.lrw.master.domain;

//Bank card query reply
public class CardDescribePage {
    private int code;
    private String msg;
    private CardDescribeInfo data;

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

    public CardDescribeInfo getData() {
        return data;
    }

    public void setData(CardDescribeInfo data) {
        this.data = data;
    }
}
