/*
 * Pairs an int reply code with a list of RecommInfo items; the setter keeps the given list
 * reference, and data is null until set.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Recommended products reply
public class RecommList {
    private int code;
    private List<RecommInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RecommInfo> getData() {
        return data;
    }

    public void setData(List<RecommInfo> data) {
        this.data = data;
    }
}
