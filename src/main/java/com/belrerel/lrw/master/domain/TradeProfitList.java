/*
 * Pairs an int reply code with a list of TradeProfitInfo entries; the setter keeps the given list
 * reference, and data is null until set.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Holdings reply
public class TradeProfitList {
    private int code;
    private List<TradeProfitInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TradeProfitInfo> getData() {
        return data;
    }

    public void setData(List<TradeProfitInfo> data) {
        this.data = data;
    }
}
