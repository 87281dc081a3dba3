/*
 * Wraps a RankingDataList under an int reply code; code reads 0 and data reads null until set.
 */
package com.belrerel.lrw.master.domain;

//Ranking reply
public class RankingPage {
    private int code;
    private RankingDataList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RankingDataList getData() {
        return data;
    }

    public void setData(RankingDataList data) {
        this.data = data;
    }
}
