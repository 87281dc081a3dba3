/*
 * Holds a single int page count, which reads 0 until set.
 */
package com.belrerel.lrw.master.domain;

//Page count
public class RankingPageInfo {
    private int pages;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
