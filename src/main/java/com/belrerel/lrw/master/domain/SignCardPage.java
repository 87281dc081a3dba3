package com.belrerel.lrw.master.domain;

import java.util.List;

//Signed bank cards reply; an empty list means no account yet
public class SignCardPage {
    private int code;
    private List<SignCardInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SignCardInfo> getData() {
        return data;
    }

    public void setData(List<SignCardInfo> data) {
        this.data = data;
    }
}
