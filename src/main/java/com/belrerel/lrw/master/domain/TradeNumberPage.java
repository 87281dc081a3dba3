/*
 * Wraps one TradeNumberInfo under an int reply code; code reads 0 and data null until the setters
 * run.
 */
package com.belrerel.lrw.master.domain;

//Open order counts reply
public class TradeNumberPage {
    private int code;
    private TradeNumberInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TradeNumberInfo getData() {
        return data;
    }

    public void setData(TradeNumberInfo data) {
        this.data = data;
    }
}
