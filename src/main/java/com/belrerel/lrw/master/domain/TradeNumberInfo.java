/*
 * Two plain int counts, sale and buy, each reading 0 until set; nothing relates them or requires
 * them to be non-negative.
 */
package com.belrerel.lrw.master.domain;

//Open order counts
public class TradeNumberInfo {
    private int sale;
    private int buy;

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }
}
