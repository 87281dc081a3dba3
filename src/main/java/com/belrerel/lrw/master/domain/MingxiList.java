/*
 * Pairs an int reply code with a list of MingxiInfo rows; the setter keeps the given list
 * reference, and data stays null until set.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Trades done reply
public class MingxiList {
    private int code;
    private List<MingxiInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MingxiInfo> getData() {
        return data;
    }

    public void setData(List<MingxiInfo> data) {
        this.data = data;
    }
}
