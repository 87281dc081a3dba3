/*
 * Carries one page of RechargeDetailInfo records with an int totalPageNum; an unset page count
 * reads 0 and the list reads null.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//One page of recharge and withdrawal records
public class RechargeDetailList {
    private int totalPageNum;
    private List<RechargeDetailInfo> data;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public List<RechargeDetailInfo> getData() {
        return data;
    }

    public void setData(List<RechargeDetailInfo> data) {
        this.data = data;
    }
}
