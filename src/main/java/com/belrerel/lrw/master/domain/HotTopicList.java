/*
 * Holds one page of hot topics as a HotTopicInfo list together with the total page count; the list
 * stays null until set.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//One page of hot topics
public class HotTopicList {
    private int totalPageNum;
    private List<HotTopicInfo> data;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public List<HotTopicInfo> getData() {
        return data;
    }

    public void setData(List<HotTopicInfo> data) {
        this.data = data;
    }
}
