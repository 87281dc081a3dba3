package com.belrerel.lrw.master.domain;

//Toggle reply: data is the new state, 0 off, 1 on
public class AttentionCode {
    private int code;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
