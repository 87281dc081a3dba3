/*
 * Wraps one OpinionDetailInfo under an int reply code; until the setters run, code reads 0 and
 * data reads null.
 */
package com.belrerel.lrw.master.domain;

//Expert opinion detail reply
public class OpinionDetailPage {
    private int code;
    private OpinionDetailInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OpinionDetailInfo getData() {
        return data;
    }

    public void setData(OpinionDetailInfo data) {
        this.data = data;
    }
}
