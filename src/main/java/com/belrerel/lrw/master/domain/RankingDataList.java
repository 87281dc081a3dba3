/*
 * Pairs a RankingPageInfo with a list of RankingDataInfo entries held in the field named date;
 * both stay null until their setters run.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

public class RankingDataList {

    private RankingPageInfo page;
    private List<RankingDataInfo> date;

    public RankingPageInfo getPage() {
        return page;
    }

    public void setPage(RankingPageInfo page) {
        this.page = page;
    }

    /**
     * Returns the held list itself, so changes made by the caller alter this object.
     */
    public List<RankingDataInfo> getDate() {
        return date;
    }

    public void setDate(List<RankingDataInfo> date) {
        this.date = date;
    }
}
