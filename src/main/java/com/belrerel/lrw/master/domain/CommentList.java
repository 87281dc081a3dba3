/*
 * Holds one page of comments: data is this page's CommentInfo list, while totalPageNum and
 * totalNum count pages and comments overall. All three stay at 0 or null until set.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

//One page of comments
public class CommentList {
    private int totalPageNum;
    private int totalNum;
    private List<CommentInfo> data;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<CommentInfo> getData() {
        return data;
    }

    public void setData(List<CommentInfo> data) {
        this.data = data;
    }
}
