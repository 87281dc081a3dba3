/*
 * Wraps a list of RevokeInfo orders under an int reply code; until set, code reads 0 and data
 * reads null.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Open orders reply
public class RevokeList {
    private int code;
    private List<RevokeInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RevokeInfo> getData() {
        return data;
    }

    public void setData(List<RevokeInfo> data) {
        this.data = data;
    }
}
