/*
 * Wraps one UserBalanceInfo under an int reply code; until set, code reads 0 and data reads null.
 */
package com.belrerel.lrw.master.domain;

//Balance reply
public class UserBalancePage {
    private int code;
    private UserBalanceInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserBalanceInfo getData() {
        return data;
    }

    public void setData(UserBalanceInfo data) {
        this.data = data;
    }
}
