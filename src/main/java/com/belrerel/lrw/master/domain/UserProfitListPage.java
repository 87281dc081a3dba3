/*
 * Pairs an int reply code with a list of UserProfitListInfo rows and a RankingPageInfo holding the
 * page count.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//Daily profit list reply, code 0 = OK
public class UserProfitListPage {
    private int code;
    private List<UserProfitListInfo> data;
    /**
     * Reuses the ranking page type, so this reply's page count is also read through getPages.
     */
    private RankingPageInfo pageInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<UserProfitListInfo> getData() {
        return data;
    }

    public void setData(List<UserProfitListInfo> data) {
        this.data = data;
    }

    public RankingPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(RankingPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
