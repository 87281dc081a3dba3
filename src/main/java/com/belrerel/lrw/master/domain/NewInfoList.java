/*
 * Carries a list of NewInfo items with an int totalPageNum beside it; neither field is checked, so
 * an unset page count reads 0 and the list reads null.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//One page of news
public class NewInfoList {
    private int totalPageNum;
    private List<NewInfo> data;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public List<NewInfo> getData() {
        return data;
    }

    public void setData(List<NewInfo> data) {
        this.data = data;
    }
}
