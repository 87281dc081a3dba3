/*
 * Wraps a list of StockManageInfo, which is RevokeInfo with no extra fields, under an int reply
 * code; unset values read 0 and null.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Open orders of one side reply
public class StockManagePage {
    private int code;
    private List<StockManageInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<StockManageInfo> getData() {
        return data;
    }

    public void setData(List<StockManageInfo> data) {
        this.data = data;
    }
}
