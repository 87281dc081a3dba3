/*
 * Wraps one NewsDetailInfo under an int reply code; code reads 0 and data null until the setters
 * run.
 */
package com.belrerel.lrw.master.domain;

//Topic detail reply
public class NewsDetailPage {
    private int code;
    private NewsDetailInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NewsDetailInfo getData() {
        return data;
    }

    public void setData(NewsDetailInfo data) {
        this.data = data;
    }
}
