/*
 * Wraps a five-level book reply as a status code and a FiveList payload held in data.
 */
package com.belrerel.lrw.master.domain;

//Five-level book reply
public class FivePage {
    private int code;
    private FiveList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public FiveList getData() {
        return data;
    }

    public void setData(FiveList data) {
        this.data = data;
    }
}
