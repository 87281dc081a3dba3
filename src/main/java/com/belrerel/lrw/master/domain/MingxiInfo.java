/*
 * Mutable record of a single trade: the product and request identifiers, a creation date kept as
 * text, and the trade's price and quantity, each with a plain getter and setter.
 */
package com.belrerel.lrw.master.domain;

//Trade detail record
public class MingxiInfo {
    private String productUuid; //ProductUuid
    /**
     * Stored as a string; nothing here parses the date or checks its format.
     */
    private String createDate; //createDate
    private double tradePrice; //tradePrice
    /**
     * A whole-number int that reads 0 until it is set, so an unset quantity looks the same as a
     * real zero.
     */
    private int tradeQuantity; //tradeQuantity
    private String requestUuid; //requestUuid

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(double tradePrice) {
        this.tradePrice = tradePrice;
    }

    public int getTradeQuantity() {
        return tradeQuantity;
    }

    public void setTradeQuantity(int tradeQuantity) {
        this.tradeQuantity = tradeQuantity;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }
}
