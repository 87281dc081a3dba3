/*
 * Wraps a list of TradeHistoryInfo entries under an int reply code; since code is an int, an unset
 * code also reads 0.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Trade history reply, code 0 = OK
public class TradeHistoryPage {
    private int code;
    private List<TradeHistoryInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TradeHistoryInfo> getData() {
        return data;
    }

    public void setData(List<TradeHistoryInfo> data) {
        this.data = data;
    }
}
