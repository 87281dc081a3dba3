/*
 * Pairs an int reply code with one InfoDetailInfo payload; until the setters run, code reads 0 and
 * data reads null.
 */
package com.belrerel.lrw.master.domain;

//News detail reply
public class InfoDetailPage {
    private int code;
    private InfoDetailInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InfoDetailInfo getData() {
        return data;
    }

    public void setData(InfoDetailInfo data) {
        this.data = data;
    }
}
