/*
 * Mutable bean holding two lists of FiveInfo records, one in the sale-side field and one in the
 * buy-side field, on top of whatever it inherits from MyBaseBean.
 */
package com.belrerel.lrw.master.domain;

import java.util.List;

/**
 * Five data model
 */
public class FiveList extends MyBaseBean {
    private List<FiveInfo> bookSaleInfos;
    private List<FiveInfo> bookBuyInfos;

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits show up here.
     */
    public List<FiveInfo> getBookSaleInfos() {
        return bookSaleInfos;
    }

    public void setBookSaleInfos(List<FiveInfo> bookSaleInfos) {
        this.bookSaleInfos = bookSaleInfos;
    }

    public List<FiveInfo> getBookBuyInfos() {
        return bookBuyInfos;
    }

    public void setBookBuyInfos(List<FiveInfo> bookBuyInfos) {
        this.bookBuyInfos = bookBuyInfos;
    }
}
