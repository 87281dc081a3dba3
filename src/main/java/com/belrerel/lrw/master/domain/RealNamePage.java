/*
 * Wraps one RealNameInfo under an int reply code; until the setters run, code reads 0 and data
 * reads null.
 */
package com.belrerel.lrw.master.domain;

//Real-name authentication reply
public class RealNamePage {
    private int code;
    private RealNameInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RealNameInfo getData() {
        return data;
    }

    public void setData(RealNameInfo data) {
        this.data = data;
    }
}
