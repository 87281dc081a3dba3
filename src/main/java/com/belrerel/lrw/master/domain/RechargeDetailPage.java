/*
 * Wraps one RechargeDetailList under an int reply code; until set, code reads 0 and data reads
 * null.
 */
package com.belrerel.lrw.master.domain;

//Recharge and withdrawal records reply
public class RechargeDetailPage {
    private int code;
    private RechargeDetailList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RechargeDetailList getData() {
        return data;
    }

    public void setData(RechargeDetailList data) {
        this.data = data;
    }
}
